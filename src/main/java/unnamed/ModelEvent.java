package unnamed;

/**
 * What changed in a model, as announced through its {@link EventBus}.
 */
public enum ModelEvent {
    /** Elements were added or removed. */
    STRUCTURE_MODIFIED,
    /** Values of elements changed. */
    CONTENT_MODIFIED;

    /** the current item when the event is told to a toolbar ({@link ToolbarItem#update}), or null */
    public ImageItem item;

    /** the model the event is about when it is told to a {@link ModelListener}, or null */
    public Object source;

    /**
     * Enum constants are single shared instances, so item and source are shared by every sender
     * and keep their values until set again.
     */
    public Object getSource() {
        return source;
    }
}
