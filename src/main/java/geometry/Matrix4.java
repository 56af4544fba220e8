package geometry;

/**
 * A 4x4 transform matrix of floats (a vecmath {@link org.jogamp.vecmath.Matrix4f}): the motion matrices of the
 * schedule, written to and read from the binary files element by element as floats.
 */
public class Matrix4 extends org.jogamp.vecmath.Matrix4f {

    private static final long serialVersionUID = 1L;

    /** Creates the zero matrix (as vecmath does); call {@link #setIdentity()} for the identity. */
    public Matrix4() {
        super();
    }

    public Matrix4(org.jogamp.vecmath.Matrix4f m) {
        super(m);
    }

    public Matrix4(org.jogamp.vecmath.Matrix4d m) {
        // Each double element is narrowed to float, so precision beyond a float's is lost.
        super(m);
    }
}
