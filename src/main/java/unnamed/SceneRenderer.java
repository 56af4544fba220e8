package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Point3;
import geometry.Ray3;

/**
 * How the samples of a scene are seen from an eye point: which scene points it takes in, up to a largest
 * distance.
 */
public abstract class SceneRenderer {

    private final Point3 origin;
    private final Ray3 transform;
    private final double maxDistance;

    /**
     * @param transform the transform applied to scene points first, or null (none)
     */
    protected SceneRenderer(Point3 origin, Ray3 transform, double maxDistance) {
        this.origin = new Point3(origin);
        this.transform = transform;
        this.maxDistance = maxDistance;
    }

    /** @return whether the renderer takes in the scene point {@code p} */
    public boolean contains(Tuple3d p) {
        Point3d q = new Point3d(p);
        if (transform != null) {
            transform.transform(q);
        }
        double d = q.distance(origin);
        return d <= maxDistance && acceptsDirection(q, d);
    }

    /** @return whether the point {@code q} at distance {@code d} from the eye is in view */
    protected abstract boolean acceptsDirection(Point3d q, double d);
}
