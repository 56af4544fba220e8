package unnamed;

/** The columns of the element table of {@link ItemListDialog3} ({@link ElementTable}), in model order. */
public enum ElementColumn {
    /**
     * The ordinal is the model column index, so reordering the constants moves the table's
     * columns. The name is the message key.
     */
    idColumn(Long.class), editModeColumn(Boolean.class), activeColumn(Boolean.class), publicColumn(Boolean.class),
    nameColumn(String.class), XColumn(Double.class), YColumn(Double.class), ZColumn(Double.class),
    inDataSysColumn(Boolean.class), commentColumn(String.class);

    final Class<?> type;

    ElementColumn(Class<?> type) {
        this.type = type;
    }

    public int getIndex() {
        return ordinal();
    }

    /** @return null: the state the obfuscated checks of the dialog read held none in the working program */
    public static String[] getNames() {
        return null;
    }
}
