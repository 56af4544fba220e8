package unnamed;

/**
 * Builds the column maps of an item table from its column keys.
 */
public final class ConfigParser {

    private ConfigParser() {
    }

    /** @return the shown name of each column (by column key), looked up in the message bundle */
    public static Settings2 buildColumnNames(String[] columns) {
        Settings2 names = new Settings2();
        // An empty array gives an empty map, and a null one throws NullPointerException.
        for (String column : columns) {
            names.put(column, Messages.get(column));
        }
        return names;
    }

    /** @return whether each column (by column key) can be searched by the filter: all of them at first */
    public static Settings2 buildSelectionMask(String[] columns) {
        Settings2 mask = new Settings2();
        for (String column : columns) {
            // Every column starts searchable; the filter turns columns off later.
            mask.put(column, Boolean.TRUE);
        }
        return mask;
    }
}
