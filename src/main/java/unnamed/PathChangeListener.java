package unnamed;

/**
 * Told when a chosen path changes.
 */
public interface PathChangeListener {

    /**
     * @param event the change
     */
    void onEvent(PathChangeEvent event);
}
