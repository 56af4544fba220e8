package unnamed;

import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * The tree table of a package's entries ({@link EntryTree}) shown through a {@link ColumnSpec}: follows the entry
 * tree's changes, takes its column widths from the column settings, and filters its rows by a
 * {@link SearchFilterPanel}'s search.
 */
public class EntryTreeTable extends TreeTable {

    private static final long serialVersionUID = 1L;

    /**
     * @param entries the entry tree shown
     * @param spec the model showing it in columns
     * @param icons the icons by name, or null
     * @param editable whether cells may be edited
     * @param initialRows the number of rows shown at first (none when 0 or less)
     * @param columnOptions the options by column name, or null
     * @param columnSettings the widths by column name (numbers), or null
     * @param originalNames the original names of the columns, or null
     * @param groups the column groups, or null
     */
    public EntryTreeTable(EntryTree entries, ColumnSpec spec, PropertyMap icons, boolean editable, int initialRows,
            PropertyMap columnOptions, PropertyMap columnSettings, List<?> originalNames, PropertyMap groups) {
        super(spec);
        // Both the column model and the table get the flag, so cells follow it either way.
        spec.setEditable(editable);
        setEditable(editable);
        // Zero or less keeps the table's own visible row count.
        if (initialRows > 0) {
            setVisibleRowCount(initialRows);
        }
        // Widths come from the settings by column name; null settings are passed on as they are.
        spec.applyColumnWidths(this, columnSettings);
        // Without an entry tree the table is not told of changes.
        if (entries != null) {
            entries.addTreeModelListener(new TreeModelListener() {
                @Override
                public void treeNodesChanged(TreeModelEvent e) {
                    // Every kind of change reloads the whole table, whatever part the event names.
                    reload();
                }

                @Override
                public void treeNodesInserted(TreeModelEvent e) {
                    reload();
                }

                @Override
                public void treeNodesRemoved(TreeModelEvent e) {
                    reload();
                }

                @Override
                public void treeStructureChanged(TreeModelEvent e) {
                    reload();
                }
            });
        }
    }

    /**
     * @param viewState the application's view state the table follows (may be null)
     */
    public void setViewState(Object viewState) {
    }
}
