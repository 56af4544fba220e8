package unnamed;

/**
 * The categories of an import report's items, in the order the report lists them.
 */
public enum EntryCategory {
    /** Files that could not be imported. */
    FAILED,
    /** Files passed over. */
    SKIPPED,
    /** Files already in the package. */
    DUPLICATE,
    /** The state of a {@link BasicDescriptor}: deleted with its equipment (no import report lists it). */
    LINECHECK_STATE_DELETE_WITH_EQUIPMENT
}
