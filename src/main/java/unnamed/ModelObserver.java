package unnamed;

/** Told when the selection of the scene's items changes. */
public interface ModelObserver {

    /**
     * Called with the event describing the new selection.
     */
    void onSelectionEvent(SelectionEvent event);
}
