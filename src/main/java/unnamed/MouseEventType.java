package unnamed;

/**
 * The events a view hands to its listeners ({@link BaseView#fireEvent}).
 */
public enum MouseEventType {
    EVT_TYPE_NULL,
    EVT_TYPE_MOUSE_PRESSED,
    EVT_TYPE_MOUSE_RELEASED,
    EVT_TYPE_MOUSE_ENTER,
    EVT_TYPE_MOUSE_LEAVE,
    EVT_TYPE_MOUSEPOS_CHANGE,
    EVT_TYPE_PICK,
    EVT_TYPE_OPEN,
    EVT_TYPE_CLOSE,
    /** the orientation of the view (or what it shows of others) changed */
    EVT_TYPE_ORIENT_CHANGE,
    EVT_TYPE_FOV_CHANGE,
    EVT_TYPE_HISTORY_CHANGE,
    EVT_TYPE_IMAGE_OK,
    EVT_TYPE_DEPTH_OK,
    EVT_TYPE_CALC_OK,
    EVT_TYPE_FADED_IN,
    EVT_TYPE_FINISHED;

    /** @return the mask of this event and the other one (a bit an event, by its order) */
    public int combine(MouseEventType other) {
        // Bit n stands for the event of ordinal n; e.g. MOUSE_PRESSED (1) and PICK (6) give 66.
        // Reordering the constants changes every mask.
        return (1 << ordinal()) | (1 << other.ordinal());
    }
}
