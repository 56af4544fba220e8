package unnamed;

/**
 * The tags an item may carry ({@link ImageItem#getTag}); a {@link Layer} keeps them among its attributes.
 */
public enum Tags implements AttributeKey {
    /** the item's id in its source */
    ID,
    /** the file a layer was recorded to or read from */
    FILE_PATH,
    /** a layer's status, as recorded */
    STATUS,
    /**
     * Like the other keys, these are kept among a layer's attributes.
     */
    DESCRIPTION,
    COMMENT
}
