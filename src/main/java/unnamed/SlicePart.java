package unnamed;

import geometry.Vector3;

/**
 * The cross-section a slice of a shape fitted: its centre in the world and its radius.
 */
public class SlicePart {

    private final Vector3 center;
    private final double radius;

    /**
     * The centre is a world point, as SliceFit.partAt maps it out of the slice plane.
     */
    public SlicePart(Vector3 center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Vector3 getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }
}
