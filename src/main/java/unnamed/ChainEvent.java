package unnamed;

/**
 * An event of a task chain or of a node as its listeners get it: the values it carries, by key.
 */
public class ChainEvent {

    private final PropertyMap data;

    public ChainEvent(PropertyMap data) {
        // A null map becomes an empty one, so getData never returns null to listeners.
        this.data = data == null ? new PropertyMap() : data;
    }

    /**
     * @return the values the event carries
     */
    public PropertyMap getData() {
        return data;
    }

    /** Same as {@link #getData()}. */
    public PropertyMap getArgs() {
        return data;
    }

    /** Same as {@link #getData()}. */
    public PropertyMap getContext() {
        return data;
    }
}
