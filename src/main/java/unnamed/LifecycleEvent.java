package unnamed;

/**
 * A step in the life of the document a controller works on ({@link LifecycleListener}): the document.
 */
public class LifecycleEvent {

    /**
     * The document passed in is not stored, so the event carries nothing a listener can read back.
     */
    public LifecycleEvent(Object document) {
    }
}
