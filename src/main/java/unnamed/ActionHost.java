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

    /**
     * A host that draws a shape (see {@link #setShape}) in a node's frame.
     *
     * @param sourceNode the node whose frame the shape is given in
     * @param targetNode the node it is drawn for, or null
     * @param visible unused: a host is drawn while its layer holds it
     * @param name the host's name
     */
    public ActionHost(TransformNode sourceNode, TransformNode targetNode, boolean visible, String name) {
        // visible and name are not kept, and this host has no transform, samples or filter.
        this(sourceNode, targetNode, null, null, null);
    }

    /** Draws the shape, isolated or not from the rest of the scene. */
    public void setShape(HighlightShape shape, isolation.IsolationMode mode) {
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
        // The argument is not read: the filter given at construction is returned whatever the
        // samples.
        return filter;
    }

    /** Offers the stage's samples to {@code consumer}. @return ABORT when it refuses them */
    public ResultStatus collect(Predicate<SampleFilter> consumer) {
        // The samples may be null (a shape host); the consumer gets them as they are.
        return consumer.test(samples) ? ResultStatus.SUCCESS : ResultStatus.ABORT;
    }

    // ---- the isolation of parts of the scene in the 3D view (IsolationGroup, MenuBuilder2) ----

    private static final isolation.IsolationFilter ISOLATION = new isolation.IsolationFilter();

    /** @return what keeps the parts isolated in, or excluded from, the 3D view */
    public static isolation.ChangeListener2 getListener() {
        // There is one filter shared by every host, so isolation applies to the whole 3D view.
        return ISOLATION;
    }

    /**
     * Isolates, excludes (or shows again, NONE) a scene item in the 3D view; an isolation group takes the mode too.
     */
    public static void applyIsolation(ActiveState item, isolation.IsolationMode mode) {
        // A group keeps its own mode in step; every item, group or not, then goes to the filter.
        if (item instanceof IsolationGroup) {
            ((IsolationGroup) item).setIsolationMode(mode);
        }
        ISOLATION.setPart(new isolation.ExcludedPart(item, mode));
    }

    /**
     * Isolates the item of a package nearest to a point: the one within {@code snapRadius} of it, in the box
     * {@code bounds}.
     *
     * @return the isolation group made for it, or null when no item is that near
     */
    public static IsolationGroup findGroupAt(PackageBase pkg, AuxiliaryData bounds, geometry.Point3 point,
            double snapRadius) {
        // && binds tighter than ||, so a null box means no bounds check, while a point outside a
        // given box finds nothing.
        if (pkg == null || point == null || bounds != null && !bounds.contains(point)) {
            return null;
        }
        // One-element arrays, because the lambda cannot assign local variables.
        ActiveState[] nearest = new ActiveState[1];
        double[] best = {snapRadius};
        for (Layer layer : pkg.getFolder().getLayers()) {
            layer.forEachState(item -> {
                // Existing isolation groups are never picked with a finite radius, because their
                // distance is infinite.
                double d = item instanceof IsolationGroup ? Double.POSITIVE_INFINITY
                        : item.distanceTo(point.x, point.y, point.z);
                // With <=, an item exactly at snapRadius counts and the last of equally near items
                // wins. For example, radius 2 and distances 3, 1.5, 1.5 pick the second 1.5.
                if (d <= best[0]) {
                    best[0] = d;
                    nearest[0] = item;
                }
            });
        }
        if (nearest[0] == null) {
            return null;
        }
        // The group is registered with the current context before it is returned.
        IsolationGroup group = IsolationGroup.createIsolated(nearest[0], false, isolation.IsolationMode.ISOLATE);
        AppContext8.current().register(group);
        return group;
    }
}
