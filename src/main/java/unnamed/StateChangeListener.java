package unnamed;

/**
 * Told of the changes of state of a view's target ({@link Project}): history, image loaded, work finished, ...
 */
public interface StateChangeListener {

    /** @param event the change */
    void onStateChanged(StateChangeEvent event);
}
