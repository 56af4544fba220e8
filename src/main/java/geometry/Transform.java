package geometry;

/**
 * A rigid transform of the scene as a 4x4 matrix of doubles (a vecmath {@link org.jogamp.vecmath.Matrix4d}),
 * as a Java3D {@link org.jogamp.java3d.Transform3D} is made from it.
 */
public class Transform extends org.jogamp.vecmath.Matrix4d {

    private static final long serialVersionUID = 1L;

    /** Creates the identity transform. */
    public Transform() {
        super();
        // The vecmath default is the zero matrix, so the identity is set here.
        setIdentity();
    }

    public Transform(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }

    public Transform(org.jogamp.vecmath.Matrix4f m) {
        super(m);
    }

    /** @param m the 16 values of the matrix, row by row */
    public Transform(double[] m) {
        // The array must hold at least 16 values, read row by row.
        super(m);
    }
}
