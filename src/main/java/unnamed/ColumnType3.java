package unnamed;

/**
 * The columns of the {@link EntryManager}'s table, in their order.
 */
public enum ColumnType3 {
    selectionColumn, stateColumn, fileNameColumn, nameColumn, originColumn, dateColumn, caseColumn, idColumn,
    chargeColumn, projectNameColumn, projectIdColumn, originUserColumn, importedIdColumn, filteredColumn,
    ignoredColumn;

    public int getIndex() {
        // The index is the declaration order, so moving a constant moves its column in the table.
        return ordinal();
    }
}
