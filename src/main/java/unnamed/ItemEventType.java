package unnamed;

/**
 * What an {@link ItemEvent2} tells about an item of the scene.
 */
public enum ItemEventType {
    /** The name of the item's source locator changed. */
    SRC_LOCATOR_NAME_MODIFIED,
    /** The item's name changed. */
    NAME_MODIFIED,
    /** The group the item belongs to changed. */
    ITEM_GROUP_MODIFIED,
    /** The item's comments changed. */
    COMMENTS_MODIFIED,
    /** The item's hyperlink changed. */
    HYPERLINK_MODIFIED,
    /** Making a new item ended. */
    CREATE_MODE_TERMINATED,
    /** The item's placement (its matrix) changed. */
    MATRIX_MODIFIED,
    /** The items changed as a whole (added, removed, their settings applied). */
    STRUCTURE_MODIFIED,
    /** The item's own data (its entries) changed. */
    SPECIFIC_DATA_MODIFIED,
    /** The item was deleted. */
    ITEM_DELETED,
    /**
     * The item went into the trash or came back out of it. The event carries only its type, so it
     * does not tell which way.
     */
    ITEM_MOVED_TO_OR_FROM_TRASH
}
