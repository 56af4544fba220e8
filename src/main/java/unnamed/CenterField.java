package unnamed;

/**
 * The attributes of an item's centre: its three coordinates.
 */
public enum CenterField implements Attribute2 {
    /**
     * These are the single coordinates; CENTER and MATRIX below are whole values.
     */
    CENTER_X,
    CENTER_Y,
    CENTER_Z,
    /** the item's centre point */
    CENTER,
    /** the item's transform */
    MATRIX
}
