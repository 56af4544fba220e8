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
        // Coordinates are narrowed to float, which loses detail on large values: 1234567.89
        // becomes 1234567.875.
        return new Point32((float) x, (float) y, (float) z);
    }

    /**
     * @param point  a point (changed)
     * @param offset a transform, or null for none
     * @return the point moved by the transform
     */
    public static geometry.Point3 transform(geometry.Point3 point, geometry.Ray3 offset) {
        if (offset != null) {
            // The point is changed in place and then returned.
            offset.transform(point);
        }
        return point;
    }

    /**
     * @param pose         a pose
     * @param withPosition whether its position is written (x y z)
     * @param withAngles   whether its turn is written (the angles about x, y and z, in degrees)
     * @return the pose as text, the numbers separated by spaces
     */
    public static String formatAccount(geometry.Account pose, boolean withPosition, boolean withAngles) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        if (withPosition) {
            // Locale.US keeps a dot as the decimal separator in any user locale. The position is
            // the matrix's fourth column.
            parts.add(String.format(java.util.Locale.US, "%.3f %.3f %.3f", pose.m03, pose.m13, pose.m23));
        }
        if (withAngles) {
            // The angles read the matrix as Rz·Ry·Rx. The clamp is needed because rounding can
            // push m20 past ±1, and asin would then give NaN.
            double ay = Math.asin(Math.max(-1.0, Math.min(1.0, -pose.m20)));
            double ax = Math.atan2(pose.m21, pose.m22);
            double az = Math.atan2(pose.m10, pose.m00);
            parts.add(String.format(java.util.Locale.US, "%.3f %.3f %.3f",
                    Math.toDegrees(ax), Math.toDegrees(ay), Math.toDegrees(az)));
        }
        return String.join(" ", parts);
    }
}
