package unnamed;

import java.util.EventObject;

/**
 * A selection in the application (a project file chosen, ...), sent to its {@link AppEventListener}s with the values
 * it carries.
 */
public class SelectionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient PropertyMap properties;

    /**
     * @param source what sends the event
     * @param properties the values the event carries (none when null)
     */
    public SelectionEvent(Object source, PropertyMap properties) {
        super(source);
        // A null map becomes an empty one, so getProperties() never returns null.
        this.properties = properties == null ? new PropertyMap() : properties;
    }

    /** @return the values the event carries */
    private EventType type = EventType.UNDEFINED;
    /**
     * Starts as an empty, unmodifiable set. Being transient, like the properties, it is null after
     * deserialization.
     */
    private transient java.util.Set<ActiveState> selection = java.util.Set.of();

    public EventType getType() {
        return type;
    }

    /** @return the items selected */
    public java.util.Set<ActiveState> getSelection() {
        return selection;
    }

    public PropertyMap getProperties() {
        return properties;
    }
}
