package unnamed;

/**
 * Which rows of a tree table a filter condition tests.
 */
public enum FilterScope {
    /** Every row. */
    ALL,
    /** Rows without children. */
    LEAVES,
    /** Rows with children. */
    BRANCHES;

    /**
     * @param leaf whether the row has no children
     * @return whether the condition tests such a row
     */
    public boolean includes(boolean leaf) {
        // LEAVES takes rows with leaf true and BRANCHES rows with leaf false; ALL takes both.
        return this == ALL || (this == LEAVES) == leaf;
    }
}
