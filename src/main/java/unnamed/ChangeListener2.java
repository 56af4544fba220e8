package unnamed;

/**
 * Told when the transform constraints change (an axis constraint is switched on or off).
 */
@FunctionalInterface
public interface ChangeListener2 {

    /**
     * @param data the constraints that changed and what changed
     */
    void constraintChanged(ConstraintEventData data);
}
