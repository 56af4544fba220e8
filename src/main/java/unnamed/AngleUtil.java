package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The column set-up of the item tables of {@link MainWindow3} by tab key (columns, row height, hidden columns,
 * column settings, separators), the export column sets, the two step counts the size dialog edits, and the item
 * views of the open tabs.
 */
public final class AngleUtil {

    /** the settings shared by every table */
    public static Settings2 rootSettings = new Settings2();
    /** the item views of the open tabs */
    public static final List<FilteredItemView> loadedItems = new ArrayList<>();
    /** the columns exported for each kind of item */
    public static String[] categoryColumns = new String[0];
    public static String[] typeColumns = new String[0];
    public static String[] codeColumns = new String[0];
    /** the step counts the size dialog edits */
    public static int stepCountB = 10;
    public static int stepCountC = 10;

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
        loadedItems.clear();
    }

    public static String[] getColumns(String key) {
        return columns.getOrDefault(key, new String[0]);
    }

    public static void setColumns(String key, String[] names) {
        columns.put(key, names);
    }

    public static boolean hasActions(String key) {
        return actions.getOrDefault(key, Boolean.FALSE);
    }

    public static int getRowHeight(String key) {
        return rowHeights.getOrDefault(key, 20);
    }

    public static ArrayList<String> getHiddenColumns(String key) {
        return hiddenColumns.computeIfAbsent(key, k -> new ArrayList<>());
    }

    public static Settings2 getColumnSettings(String key) {
        return columnSettings.computeIfAbsent(key, k -> new Settings2());
    }

    /** @return the separators typed filters split on for the tab, or null for the window's */
    public static String getCustomSeparators(String key) {
        return separators.get(key);
    }
}
