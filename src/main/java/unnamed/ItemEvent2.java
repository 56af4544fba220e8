package unnamed;

import java.util.EventObject;

/**
 * An event about an item of the scene, sent to the {@link ItemEventListener}s.
 */
public class ItemEvent2 extends EventObject {

    private static final long serialVersionUID = 1L;

    public ItemEvent2(Object source) {
        super(source);
    }

    private ItemEventType type;
    private boolean adjusting;

    /**
     * @return what the event tells; an event made without a type tells that the items changed as a whole
     *         ({@link ItemEventType#STRUCTURE_MODIFIED})
     */
    /** @see #getType() */
    public ItemEventType getKind() {
        // Gives the same answer as getType, including the STRUCTURE_MODIFIED default.
        return getType();
    }

    public ItemEventType getType() {
        // A null type reads as STRUCTURE_MODIFIED, so this never returns null.
        return type == null ? ItemEventType.STRUCTURE_MODIFIED : type;
    }

    /** @return whether a change is still going on (more events follow) */
    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * @return the item the event is about: its source when that is an item of the scene, otherwise null
     */
    public TargetItem getItem() {
        // Any other source gives null, so callers must check before using the item.
        return source instanceof TargetItem ? (TargetItem) source : null;
    }
}
