package unnamed;

import java.util.EventObject;

/**
 * A change of state of a view's target: its kind is one of the view events ({@link MouseEventType}).
 */
public class StateChangeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Set once at construction; no null check is made.
     */
    private final MouseEventType type;

    /**
     * @param source what changed
     * @param type the kind of change
     */
    public StateChangeEvent(Object source, MouseEventType type) {
        // EventObject refuses a null source with an IllegalArgumentException.
        super(source);
        this.type = type;
    }

    /** @return the kind of change */
    public MouseEventType getType() {
        return type;
    }
}
