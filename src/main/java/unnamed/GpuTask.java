package unnamed;

import java.util.List;

import geometry.Ray3;

/** A render pass: the projection of the image, the stages whose samples it renders, its render state. */
public class GpuTask {

    private final ImageTask projection;
    private final List<ActionHost> stages;
    private final RenderState renderState;

    /**
     * @param projection the projection of the image
     * @param stages the stages rendered
     * @param mode the index of the {@link RenderMode} of the pass; -1 for the eye-based one
     */
    public GpuTask(ImageTask projection, List<ActionHost> stages, int mode) {
        this.projection = projection;
        // The list is kept as given, so the caller's later changes show up in the pass.
        this.stages = stages;
        // Any negative mode picks EYE_BASED. Other values index RenderMode.values(), so reordering
        // the enum changes which mode an index picks, and an index past the end throws.
        this.renderState = new RenderState(mode < 0 ? RenderMode.EYE_BASED : RenderMode.values()[mode]);
    }

    public List<ActionHost> getStages() {
        return stages;
    }

    public RenderState getRenderState() {
        return renderState;
    }

    /** @return the transform of the pass's projection */
    public Ray3 getTransform() {
        return projection.getTransform();
    }
}
