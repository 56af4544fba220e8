package unnamed;

import java.util.EventObject;

/**
 * A change of state of the application, sent to its {@link AppEventListener}s with the values it carries.
 */
public class StateEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param source what sends the event
     * @param properties the values the event carries (none when null)
     */
    public StateEvent(Object source, PropertyMap properties) {
        // EventObject refuses a null source with an IllegalArgumentException.
        super(source);
    }
}
