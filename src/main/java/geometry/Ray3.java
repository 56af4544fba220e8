package geometry;

/**
 * A transform of the scene (the offset of a frame, a camera's placement) as a 4x4 matrix of doubles (a vecmath
 * {@link org.jogamp.vecmath.Matrix4d}); its scale is {@link #getScale()}.
 */
public class Ray3 extends org.jogamp.vecmath.Matrix4d {

    private static final long serialVersionUID = 1L;

    /** Creates the identity transform. */
    public Ray3() {
        super();
        // vecmath starts this at the zero matrix, so the identity is set explicitly.
        setIdentity();
    }

    /**
     * @param m the matrix copied
     */
    public Ray3(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }

    /** @param m the matrix copied */
    public Ray3(org.jogamp.vecmath.Matrix4f m) {
        // Float elements are widened to double.
        super(m);
    }
}
