package unnamed;

import geometry.Vector3;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A ray to pick the scene with: from a place along a direction. {@link #toPickShape()} gives it as the Java3D pick
 * shape.
 */
public class PickRay {

    private final Point3d origin;
    private final Vector3d direction;

    /**
     * @param origin where the ray starts
     * @param direction where it goes
     */
    public PickRay(Vector3 origin, Vector3d direction) {
        this.origin = new Point3d(origin);
        this.direction = new Vector3d(direction);
    }

    /** @return where the ray starts (a copy) */
    public Point3d getOrigin() {
        return new Point3d(origin);
    }

    /** @return where the ray goes (a copy) */
    public Vector3d getDirection() {
        return new Vector3d(direction);
    }

    /** @return the ray as a Java3D pick shape */
    public org.jogamp.java3d.PickRay toPickShape() {
        return new org.jogamp.java3d.PickRay(origin, direction);
    }
}
