package unnamed;

import geometry.Point32;

/**
 * Conversions of coordinates into the scene's points.
 */
public class Coordinates {

    protected Coordinates() {
    }

    /**
     * @param x the x coordinate
     * @param y the y coordinate
     * @param z the z coordinate
     * @return the scene point
     */
    public static Point32 toPoint(double x, double y, double z) {
        return new Point32((float) x, (float) y, (float) z);
    }
}
