package unnamed;

/** What the user chose to do about a file that exists already ({@link ConflictDialog}). */
public enum OverwriteChoice {
    /** No choice made yet. */
    NOTHING,
    /**
     * SKIP leaves the existing file alone, and REPLACE overwrites it.
     */
    SKIP,
    REPLACE,
    SKIPALL,
    REPLACEALL,
    CANCEL
}
