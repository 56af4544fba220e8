package unnamed;

import org.jogamp.vecmath.Vector3d;

/**
 * A side a view's camera looks at the scene from (the scene's y axis up, its z axis to the front).
 */
public enum ViewDirection {
    FRONT(0, 0, 1),
    RIGHT(1, 0, 0),
    BACK(0, 0, -1),
    LEFT(-1, 0, 0),
    /**
     * The tiny z keeps the direction off the y axis, which is the up axis; a direction parallel to
     * the up axis gives no defined camera orientation.
     */
    UP(0, 1, 1e-3),
    DOWN(0, -1, 1e-3),
    /**
     * Normalised by toEye: (-1, 0, 1) becomes about (-0.707, 0, 0.707).
     */
    LEFT_45(-1, 0, 1),
    RIGHT_45(1, 0, 1);

    private final double x;
    private final double y;
    private final double z;

    ViewDirection(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** @return the unit vector from the centre looked at to the eye */
    public Vector3d toEye() {
        Vector3d v = new Vector3d(x, y, z);
        // Each call returns a new vector, so callers may change it.
        v.normalize();
        return v;
    }
}
