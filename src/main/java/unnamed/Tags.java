package unnamed;

/**
 * The tags an item may carry ({@link ImageItem#getTag}).
 */
public enum Tags {
    /** the item's id in its source */
    ID
}
