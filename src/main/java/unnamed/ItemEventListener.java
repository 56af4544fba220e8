package unnamed;

/**
 * Told about the events of the items of the scene.
 */
public interface ItemEventListener {

    /**
     * @param event the event
     */
    void onItemEvent(ItemEvent2 event);
}
