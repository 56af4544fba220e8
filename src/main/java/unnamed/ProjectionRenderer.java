package unnamed;

import java.util.function.Predicate;

import geometry.Ray3;

/** The renderer of a perspective projection fitted to the scene: it takes in the points in its view. */
public class ProjectionRenderer extends SceneRenderer {

    private final ProjectionParams params;
    private final double minDistance;
    private final RenderMode mode;

    /**
     * @param culled the bounding boxes left out (the fitted projection leaves none out)
     */
    public ProjectionRenderer(ProjectionParams params, Ray3 transform, double maxDistance, double minDistance,
            Predicate<AuxiliaryData> culled, RenderMode mode) {
        // The renderer's origin is the projection's eye, so the two cannot differ.
        super(params.getEye(), transform, maxDistance);
        this.params = params;
        this.minDistance = minDistance;
        this.mode = mode;
    }

    @Override
    public String toString() {
        // Only the mode is printed, so two renderers with the same mode print alike.
        return "ProjectionRenderer[" + mode + "]";
    }
}
