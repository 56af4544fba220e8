package unnamed;

/**
 * A change of the transform constraints as their listeners receive it: the constraints and what changed.
 */
public class ConstraintEventData {

    /**
     * @param source the constraints that changed
     * @param event what changed
     */
    public ConstraintEventData(TransformConstraints source, ConstraintEvent event) {
    }
}
