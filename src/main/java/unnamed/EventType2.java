package unnamed;

/**
 * What a {@link ChangeEvent2} tells about the scene.
 */
public enum EventType2 {
    /** An item was added. */
    ITEM_ADDED,
    /** An item went to the trash or came back from it. */
    ITEM_MOVED_TO_OR_FROM_TRASH,
    /** A placement (a matrix) changed. */
    MATRIX_MODIFIED,
    /** An appearance changed. */
    APPEARANCE_MODIFIED,
    /** A shape must be worked out again. */
    RECALCULATE_SHAPE,
    /** A set of metadata changed. */
    METADATA_SET_MODIFIED,
    /** The scene changed as a whole. */
    STRUCTURE_MODIFIED,
    /** A group was added. */
    GROUP_ADDED,
    /** A group changed. */
    GROUP_MODIFIED,
    /** The colour of a group changed. */
    GROUP_COLOR_MODIFIED,
    /** A group was removed. */
    GROUP_REMOVED,
    /** Groups were removed (and others added in their place). */
    GROUPS_REMOVED
}
