package unnamed;

/** What a {@link SelectionEvent} tells. */
public enum EventType {
    SELECTION_CHANGED,
    HOVER_CHANGED,
    MULTI_SELECTION_LIGHT,
    MULTI_SELECTION,
    VIEW_CHANGED,
    /**
     * New values go before UNDEFINED so that it stays the last one.
     */
    UNDEFINED
}
