package unnamed;

/**
 * Told about the changes of the scene's groups and placements ({@link ChangeEvent2}); registered with
 * {@link AppContext9#addChangeListener}.
 */
public interface EventListener2 {

    /**
     * @param event the change
     */
    void onChangeEvent(ChangeEvent2 event);
}
