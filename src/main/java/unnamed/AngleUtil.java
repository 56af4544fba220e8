package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The column set-up of the item tables of {@link MainWindow3} by tab key (columns, row height, hidden columns,
 * column settings, separators) and the export column sets. The item views of the open tabs (where items find their
 * partners), the settings shared by every table and the two step counts the size dialog edits are those of
 * {@link ConfigHolder2}.
 */
public final class AngleUtil extends ConfigHolder2 {

    /** the columns exported for each kind of item */
    public static String[] categoryColumns = new String[0];
    public static String[] typeColumns = new String[0];
    public static String[] codeColumns = new String[0];

    private static final Map<String, String[]> columns = new HashMap<>();
    private static final Map<String, Settings2> columnSettings = new HashMap<>();
    private static final Map<String, ArrayList<String>> hiddenColumns = new HashMap<>();
    private static final Map<String, String> separators = new HashMap<>();
    private static final Map<String, Integer> rowHeights = new HashMap<>();
    private static final Map<String, Boolean> actions = new HashMap<>();

    private AngleUtil() {
    }

    /** Clears what the previous window left. */
    public static synchronized void init() {
        // Only the inherited loaded items are cleared; the column, height, separator and action
        // maps keep what earlier windows stored.
        loadedItems.clear();
    }

    public static String[] getColumns(String key) {
        // An unknown key gets a fresh empty array, and nothing is stored for it.
        return columns.getOrDefault(key, new String[0]);
    }

    public static boolean hasActions(String key) {
        return actions.getOrDefault(key, Boolean.FALSE);
    }

    public static int getRowHeight(String key) {
        // A tab with no stored height gets 20.
        return rowHeights.getOrDefault(key, 20);
    }

    public static ArrayList<String> getHiddenColumns(String key) {
        // Unlike the getters above, an unknown key gets an empty list stored for it, so a caller's
        // additions persist under that key.
        return hiddenColumns.computeIfAbsent(key, k -> new ArrayList<>());
    }

    public static Settings2 getColumnSettings(String key) {
        // As with hidden columns, new settings are stored on first request, so later changes to
        // them persist.
        return columnSettings.computeIfAbsent(key, k -> new Settings2());
    }

    /** @return the separators typed filters split on for the tab, or null for the window's */
    public static String getCustomSeparators(String key) {
        // Null for a key with no stored separators.
        return separators.get(key);
    }
}
