package unnamed;

import org.jogamp.vecmath.Tuple3d;

/**
 * An axis-aligned box that grows to hold the points and boxes it is extended with: the bounds the views locate
 * targets by. A new box is empty (not valid) until a point is added.
 */
public class AuxiliaryData {

    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double minZ = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;
    private double maxZ = Double.NEGATIVE_INFINITY;

    /**
     * @return whether the box is there and holds at least one point
     */
    public static boolean isValid(AuxiliaryData box) {
        return box != null && box.minX <= box.maxX;
    }

    /**
     * Grows the box to hold the point (null is ignored).
     */
    public void extend(Tuple3d p) {
        if (p == null) {
            return;
        }
        minX = Math.min(minX, p.x);
        minY = Math.min(minY, p.y);
        minZ = Math.min(minZ, p.z);
        maxX = Math.max(maxX, p.x);
        maxY = Math.max(maxY, p.y);
        maxZ = Math.max(maxZ, p.z);
    }

    /**
     * Grows the box to hold another one (an empty one is ignored).
     */
    public void union(AuxiliaryData other) {
        if (isValid(other)) {
            extend(new AppContext6.Point3(other.minX, other.minY, other.minZ));
            extend(new AppContext6.Point3(other.maxX, other.maxY, other.maxZ));
        }
    }

    /**
     * @return the centre of the box (the origin when it is empty)
     */
    public AppContext6.Point3 getCenter() {
        if (!isValid(this)) {
            return new AppContext6.Point3();
        }
        return new AppContext6.Point3((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
    }
}
