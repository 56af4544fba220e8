package unnamed;

import java.util.function.Predicate;

import geometry.Ray3;

/**
 * A stage of the scene the renderer projects: the samples of one frame file, placed by the transform of its
 * source node, rendered for its target node.
 */
public class ActionHost {

    private final TransformNode sourceNode;
    private final TransformNode targetNode;
    private final Ray3 transform;
    private final FrameStats samples;
    private final Predicate<LineRecord> filter;

    /**
     * @param transform the placement of the samples, or null (none)
     * @param filter the records rendered, or null (all)
     */
    public ActionHost(TransformNode sourceNode, TransformNode targetNode, Ray3 transform, FrameStats samples,
            Predicate<LineRecord> filter) {
        this.sourceNode = sourceNode;
        this.targetNode = targetNode;
        this.transform = transform;
        this.samples = samples;
        this.filter = filter;
    }

    public TransformNode getSourceNode() {
        return sourceNode;
    }

    public TransformNode getTargetNode() {
        return targetNode;
    }

    public Ray3 getTransform() {
        return transform;
    }

    /** @return the samples of the stage */
    public FrameStats getStats() {
        return samples;
    }

    /** @return the state the stage is rendered in, from the pass's */
    public RenderState deriveState(RenderState passState) {
        return passState;
    }

    /** @return the records of {@code samples} the stage renders, or null for all */
    public Predicate<LineRecord> createFilter(SampleFilter samples) {
        return filter;
    }

    /** Offers the stage's samples to {@code consumer}. @return ABORT when it refuses them */
    public ResultStatus collect(Predicate<SampleFilter> consumer) {
        return consumer.test(samples) ? ResultStatus.SUCCESS : ResultStatus.ABORT;
    }
}
