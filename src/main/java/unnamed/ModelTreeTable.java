package unnamed;

import java.util.List;

/**
 * A tree table of the session's main window ({@link MainWindow4}): shows one of the workspace's models through a
 * {@link ColumnSpec}, takes its column widths from the column settings, filters its rows by a
 * {@link SearchFilterPanel}'s search, and names the column its {@link ColumnRenderer} draws (the first column
 * the details describe).
 */
public class ModelTreeTable extends TreeTable {

    private static final long serialVersionUID = 1L;

    private final transient ColumnSpec spec;
    private final transient PropertyMap details;

    /**
     * @param model the workspace model shown
     * @param spec the model of the table (its tree in columns)
     * @param columns the column definitions
     * @param config the table configuration, or null
     * @param editable whether cells may be edited
     * @param rows the number of rows shown at first (none when 0 or less)
     * @param columnOptions the options by column name, or null
     * @param columnSettings the widths by column name (numbers), or null
     * @param entries the entries of the columns, or null
     * @param details what the column renderer shows for a cell value, by column name, or null
     */
    public ModelTreeTable(Object model, ColumnSpec spec, String[] columns, PropertyMap config, boolean editable,
            int rows, PropertyMap columnOptions, PropertyMap columnSettings, List<?> entries, PropertyMap details) {
        super(spec);
        this.spec = spec;
        this.details = details;
        // The flag goes both to the model spec and to the table so both agree on editing.
        spec.setEditable(editable);
        setEditable(editable);
        // Zero or less leaves the table's own visible row count.
        if (rows > 0) {
            setVisibleRowCount(rows);
        }
        // Widths are applied once the table is built on the spec.
        spec.applyColumnWidths(this, columnSettings);
    }

    /**
     * @return the index of the first column the details describe, or -1 when they describe none
     */
    public int getMatchIndex() {
        // Null or empty details describe no column.
        if (details == null || details.isEmpty()) {
            return -1;
        }
        // Columns are tested in model order, so the leftmost described column is the one returned.
        for (int i = 0; i < spec.getColumnCount(); i++) {
            if (details.containsKey(spec.getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @param column a column index of the model
     * @return what the column renderer shows for the column's values (value to text, colour or icon), or null
     */
    public PropertyMap getDetails(int column) {
        if (details == null) {
            return null;
        }
        Object d = details.get(spec.getColumnName(column));
        // An entry that is not a property map counts as no details.
        return d instanceof PropertyMap ? (PropertyMap) d : null;
    }
}
