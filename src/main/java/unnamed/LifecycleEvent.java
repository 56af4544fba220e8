package unnamed;

/**
 * A step in the life of the document a controller works on ({@link LifecycleListener}): the document.
 */
public class LifecycleEvent {

    private final Object document;

    public LifecycleEvent(Object document) {
        this.document = document;
    }

    public Object getDocument() {
        return document;
    }
}
