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
        // Both are copied, so later changes to the arguments don't move the ray.
        this.origin = new Point3d(origin);
        this.direction = new Vector3d(direction);
    }

    /** @return where the ray starts (a copy) */
    public Point3d getOrigin() {
        // A copy is returned, so callers can't move the ray.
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

    /**
     * These are null unless the ray was built from a drag; the getters then fall back to origin.
     */
    private Services.Vector3 start;
    private Services.Vector3 end;

    /**
     * The ray of a drag in a canvas: from the eye through the pixel the mouse is at now.
     *
     * @param canvas the canvas
     * @param at the pixel the mouse is at
     * @param from the pixel the drag began at
     * @param packageBase the package the drag edits (its positions are the scene's)
     */
    public PickRay(Canvas canvas, geometry.AngleRange at, geometry.AngleRange from, PackageBase packageBase) {
        // The ray starts at the eye and points through the pixel the mouse is at now.
        this(canvas.getEyePosition(), canvas.pickDirection(at.x, at.y));
        // start lies under the drag's first pixel, and end under the current one.
        this.start = new Services.Vector3(canvas.pickPoint(from.x, from.y));
        this.end = new Services.Vector3(canvas.pickPoint(at.x, at.y));
    }

    /** @return where the drag began: the scene point under its first pixel, at the depth the camera looks at */
    public Services.Vector3 getStart() {
        // This falls back to the ray's origin when the ray did not come from a drag; a copy is
        // returned either way.
        return start != null ? new Services.Vector3(start) : new Services.Vector3(origin);
    }

    /** @return where the drag is now: the scene point under the mouse, at the depth the camera looks at */
    public Services.Vector3 getEnd() {
        return end != null ? new Services.Vector3(end) : new Services.Vector3(origin);
    }
}
