package unnamed;

/**
 * How an object of the scene is drawn as to selection.
 */
public enum SelectionState {
    /**
     * Declaration order sets each constant's ordinal and the order values() returns.
     */
    UNSELECTED,
    HOVERED,
    SELECTED,
    SELECTED_VERTEX
}
