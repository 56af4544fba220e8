package unnamed;

/**
 * Told of the steps in the life of the document a controller works on.
 */
public interface LifecycleListener {

    void onOpened(LifecycleEvent event);

    void onClosed(LifecycleEvent event);

    void onLoaded(LifecycleEvent event);

    void onUpdated(LifecycleEvent event);

    void onError(LifecycleEvent event);
}
