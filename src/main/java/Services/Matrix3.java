package Services;

/**
 * A 3x3 rotation matrix of doubles (a vecmath {@link org.jogamp.vecmath.Matrix3d}), the rotation part of a
 * {@link Transform}.
 */
public class Matrix3 extends org.jogamp.vecmath.Matrix3d {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as the all-zero matrix, as vecmath's no-argument Matrix3d does.
     */
    public Matrix3() {
        super();
    }
}
