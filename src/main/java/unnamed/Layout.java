package unnamed;

/** How a tagged file is laid out: one flat file, or blocks split at a size limit (read through their index). */
public enum Layout {
    /**
     * The layout is not set, neither flat nor split.
     */
    UNDEFINED,
    FLAT,
    SIZE_LIMIT
}
