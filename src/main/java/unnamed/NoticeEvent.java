package unnamed;

import java.util.EventObject;

/**
 * A notice of the application, sent to its {@link AppEventListener}s with the values it carries.
 */
public class NoticeEvent extends EventObject {

    /**
     * EventObject is Serializable, so a fixed serial version is declared.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @param source what sends the event
     * @param properties the values the event carries (none when null)
     */
    public NoticeEvent(Object source, PropertyMap properties) {
        super(source);
    }
}
