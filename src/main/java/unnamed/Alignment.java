package unnamed;

/**
 * Where a view's toolbar stands.
 */
public enum Alignment {
    /**
     * The side of the view that the toolbar is placed against.
     */
    TOP, BOTTOM, LEFT, RIGHT
}
