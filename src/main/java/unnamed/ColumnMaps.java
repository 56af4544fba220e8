package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** The headers and cells of the columns of a {@link DataTable}, by column name. */
public final class ColumnMaps {

    private ColumnMaps() {
    }

    /** @return the header of each column (its name, as the bundle gives it) */
    public static Map<String, String> createHeaderMap(String[] columnNames) {
        // LinkedHashMap keeps the columns in the order given. A repeated name keeps its first
        // place and takes the last value.
        Map<String, String> headers = new LinkedHashMap<>();
        for (String name : columnNames) {
            headers.put(name, Messages2.getString(name));
        }
        return headers;
    }

    /** @return how each column's cell is read from a row: the object's name, whether it is shown */
    public static Map<String, Function<TableEntry, Object>> createCellMap(String[] columnNames) {
        Map<String, Function<TableEntry, Object>> cells = new LinkedHashMap<>();
        for (String name : columnNames) {
            cells.put(name, switch (name) {
                case "name" -> entry -> entry.getTarget().getName();
                case "visible" -> entry -> entry.getRecord().isVisible();
                // A column with any other name gives a null cell in every row rather than failing.
                default -> entry -> null;
            });
        }
        return cells;
    }
}
