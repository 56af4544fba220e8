package unnamed;

import java.util.Arrays;
import java.util.List;

/** The options of the tables of a {@link TablePanel}: their columns, sorting and page size. */
public final class TableOptions {

    private static final String[] COLUMNS = { "name", "visible" };

    private TableOptions() {
    }

    public static boolean isSorted() {
        return true;
    }

    /** @return how many rows a page shows (0: all) */
    public static int getPageSize() {
        // Zero means no paging: every row is shown at once.
        return 0;
    }

    public static List<String> getColumnList() {
        // A fixed-size list over the shared array: add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(COLUMNS);
    }

    /** @return the tables' settings (none stored) */
    public static PropertyMap getSettings() {
        return new PropertyMap();
    }

    public static String[] getColumnNames() {
        // A copy, so callers cannot change the shared columns.
        return COLUMNS.clone();
    }

    /** @return the search columns the user saved, or null while none are */
    public static String getFilterText() {
        // Always null here, meaning no saved search columns.
        return null;
    }
}
