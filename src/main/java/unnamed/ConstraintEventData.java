package unnamed;

/**
 * A change of the transform constraints as their listeners receive it: the constraints and what changed.
 */
public class ConstraintEventData {

    private final TransformConstraints source;
    private final ConstraintEvent event;

    /**
     * @param source the constraints that changed
     * @param event what changed
     */
    public ConstraintEventData(TransformConstraints source, ConstraintEvent event) {
        this.source = source;
        this.event = event;
    }

    /** @return the constraints that changed */
    public TransformConstraints getSource() {
        return source;
    }

    /** @return what changed */
    public ConstraintEvent getEvent() {
        return event;
    }
}
