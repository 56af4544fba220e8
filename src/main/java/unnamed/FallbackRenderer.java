package unnamed;

import geometry.Point3;
import geometry.Ray3;

/** The renderer used when no projection fits the scene: it takes in all directions around the eye point. */
public class FallbackRenderer extends SceneRenderer {

    public FallbackRenderer(Point3 origin, Ray3 transform, double maxDistance) {
        // All three values are passed to SceneRenderer unchanged.
        super(origin, transform, maxDistance);
    }
}
