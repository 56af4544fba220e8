package geometry;

/**
 * The matrix of a view: its rotation and the translation of the eye, as a 4x4 matrix of doubles (a vecmath
 * {@link org.jogamp.vecmath.Matrix4d}).
 */
public class Matrix3 extends org.jogamp.vecmath.Matrix4d {

    private static final long serialVersionUID = 1L;

    /** Creates the identity matrix. */
    public Matrix3() {
        super();
        // vecmath starts this at the zero matrix, so the identity is set explicitly.
        setIdentity();
    }
}
