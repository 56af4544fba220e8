package unnamed;

/** The columns of the choice table of {@link SelectionDialog} ({@link ItemTable#ItemTable()}). */
public enum ItemColumn {
    activeColumn, inDataSysColumn, itemNameColumn, nameColumn, commentColumn;

    /** @return the column's index in the table model */
    public int index() {
        // The index follows declaration order, so reordering the constants moves the columns.
        return ordinal();
    }
}
