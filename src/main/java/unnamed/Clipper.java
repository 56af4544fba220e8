package unnamed;

import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * A half-space that clips the scene's points: those on the side of a plane its normal points to (the plane through
 * {@code origin} itself included).
 */
public class Clipper implements Observer2 {

    private final Point3d origin;
    private final Vector3d normal;

    public Clipper(Tuple3d origin, Tuple3d normal) {
        // Copied, so later changes to the caller's tuples don't move the plane.
        this.origin = new Point3d(origin);
        this.normal = new Vector3d(normal);
    }

    @Override
    public boolean contains(double x, double y, double z, Config scene) {
        // The sign of the dot product with the normal. E.g. origin (0,0,0) and normal (0,0,1): z =
        // 0 is kept, z = -1 is not. scene is not used.
        return (x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z >= 0.0D;
    }

    /** {@inheritDoc} (the plane's origin) */
    @Override
    public boolean accepts(Predicate<Tuple3d> matcher) {
        return matcher.test(origin);
    }
}
