package unnamed;

/**
 * What changed in the transform constraints, as their listeners ({@link ChangeListener2}) are told.
 */
public enum ConstraintEvent {
    /** an axis constraint (x, y or z) was switched on or off */
    SUPER_CONSTRAINT_ON_AXIS_MODIFIED
}
