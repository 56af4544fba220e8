package unnamed;

/** The columns of a {@link ResultPanel}'s table, in their order. */
public enum ColumnType2 {
    TITLE, FILE, FILETYPE, STATUS;

    public int getIndex() {
        // The index is the declaration order, so reordering the constants reorders the table's
        // columns.
        return ordinal();
    }
}
