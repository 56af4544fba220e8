package unnamed;

import geometry.Point3;
import geometry.Ray3;

/**
 * How the samples of a scene are seen from an eye point: which scene points it takes in, up to a largest
 * distance.
 */
public abstract class SceneRenderer {

    /**
     * @param transform the transform applied to scene points first, or null (none)
     */
    protected SceneRenderer(Point3 origin, Ray3 transform, double maxDistance) {
    }
}
