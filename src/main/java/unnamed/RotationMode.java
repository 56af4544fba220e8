package unnamed;

/**
 * How a view turns under the mouse: smoothly (it goes on turning with the drag's speed) or step by step as the
 * mouse moves.
 */
public enum RotationMode {
    /**
     * Declared order fixes ordinal(): SMOOTH is 0.
     */
    SMOOTH,
    MANUAL
}
