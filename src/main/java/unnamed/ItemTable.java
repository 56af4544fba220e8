package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a window listing items (the links of {@link LinkDialog}): one row chosen at a time, rows sorted by
 * a click on a column's header.
 */
public class ItemTable extends JTable implements KeyHandler, TreeEventListener {

    private static final long serialVersionUID = 1L;

    /**
     * @param owner the window the table is in
     * @param model the rows
     */
    public ItemTable(Component owner, TableModel model) {
        super(model);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The auto-created TableRowSorter lets a header click sort. filterApplied and
        // filterCleared also need it and do nothing without it.
        setAutoCreateRowSorter(true);
        setFillsViewportHeight(true);
    }

    // ---- a tab's table of an item window (MainWindow3): the items of a view, filtered by a search panel ----

    private String[] columns = new String[0];

    /**
     * A table listing the items of a view: one row an item, one column each of the tree model's columns (the
     * item's attribute of that name), headed by its name in {@code columnNames}; the hidden columns are not shown.
     *
     * @param view the view whose items are listed
     * @param treeModel the items and columns
     * @param rootSettings the settings of the tables (not read here)
     * @param actions whether the rows offer actions (not read here)
     * @param rowHeight the height of a row, in pixels (when above 0)
     * @param columnNames the shown name of each column, by column
     * @param selectionMask which columns may be selected (not read here)
     * @param hiddenColumns the columns not shown
     * @param columnSettings the settings of the columns (not read here)
     */
    public ItemTable(FilteredItemView view, ProjectTreeModel treeModel, PropertyMap rootSettings, boolean actions,
            int rowHeight, Settings2 columnNames, Settings2 selectionMask, java.util.ArrayList<String> hiddenColumns,
            Settings2 columnSettings) {
        // This chains to the first constructor with an empty model, and the columns are added
        // below. The single selection set there is replaced on the next lines.
        this(view == null ? null : view.getWindow(), new javax.swing.table.DefaultTableModel());
        // A null column list gives a table with no columns.
        this.columns = treeModel.getColumns() == null ? new String[0] : treeModel.getColumns();
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (rowHeight > 0) {
            setRowHeight(rowHeight);
        }
        javax.swing.table.DefaultTableModel rows = (javax.swing.table.DefaultTableModel) getModel();
        for (String column : columns) {
            // When no display name is given, the header falls back to the raw column name.
            Object name = columnNames == null ? null : columnNames.get(column);
            rows.addColumn(name == null ? column : name.toString());
        }
        // The rows are filled after the columns exist, so each row gets one cell per column.
        fillRows(treeModel);
        // Any change to the tree refills every row from scratch rather than only the changed
        // nodes.
        treeModel.addTreeModelListener(new javax.swing.event.TreeModelListener() {
            @Override public void treeNodesChanged(javax.swing.event.TreeModelEvent e) { fillRows(treeModel); }
            @Override public void treeNodesInserted(javax.swing.event.TreeModelEvent e) { fillRows(treeModel); }
            @Override public void treeNodesRemoved(javax.swing.event.TreeModelEvent e) { fillRows(treeModel); }
            @Override public void treeStructureChanged(javax.swing.event.TreeModelEvent e) { fillRows(treeModel); }
        });
        if (hiddenColumns != null) {
            // Columns are removed from the last down, because removing one shifts the view indexes
            // of those after it. View index i matches columns[i] only while no column has been
            // moved.
            for (int i = columns.length - 1; i >= 0; i--) {
                if (hiddenColumns.contains(columns[i])) {
                    removeColumn(getColumnModel().getColumn(i));
                }
            }
        }
    }

    private void fillRows(javax.swing.tree.TreeModel treeModel) {
        javax.swing.table.DefaultTableModel rows = (javax.swing.table.DefaultTableModel) getModel();
        // The rows and the items are cleared together, so model row i always matches items.get(i).
        rows.setRowCount(0);
        items.clear();
        Object root = treeModel.getRoot();
        for (int i = 0; i < treeModel.getChildCount(root); i++) {
            Object node = treeModel.getChild(root, i);
            // A tree node wrapping a user object is unwrapped; any other node is itself the item.
            Object item = node instanceof javax.swing.tree.DefaultMutableTreeNode n ? n.getUserObject() : node;
            Object[] cells = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                // An item that is not a Body gets null in every cell.
                cells[c] = item instanceof Body b ? b.get(columns[c]) : null;
            }
            rows.addRow(cells);
            // null is kept for items that aren't DeviceInfo, so the list stays aligned with the
            // model rows.
            items.add(item instanceof DeviceInfo d ? d : null);
        }
    }

    /**
     * This is indexed by model row, not view row; convert view rows with convertRowIndexToModel
     * first.
     */
    private final java.util.List<DeviceInfo> items = new java.util.ArrayList<>();

    /** @return the item of a row of the model, or null */
    public DeviceInfo getItemAt(int modelRow) {
        // A row out of range gives null instead of throwing.
        return modelRow >= 0 && modelRow < items.size() ? items.get(modelRow) : null;
    }

    /**
     * Keeps a selection with the table's: the items of the rows selected are in it, those of the others not.
     *
     * @param selection the selection to keep
     */
    public void bindSelection(java.util.Set<Body> selection) {
        getSelectionModel().addListSelectionListener(e -> {
            // Events fired while the selection is still being dragged are skipped, and with no
            // selection set to keep the listener does nothing.
            if (e.getValueIsAdjusting() || selection == null) {
                return;
            }
            // The loop walks view rows, since isRowSelected takes view indexes. Rows filtered out
            // are not visited, so their items stay in or out of the selection as they were.
            for (int row = 0; row < getRowCount(); row++) {
                DeviceInfo item = getItemAt(convertRowIndexToModel(row));
                // Items that aren't a Body are left out of the selection.
                if (item instanceof Body b) {
                    if (isRowSelected(row)) {
                        selection.add(b);
                    } else {
                        selection.remove(b);
                    }
                }
            }
        });
    }

    /** Shows only the rows whose cells match the search panel's filter. */
    @Override
    public void filterApplied(FilterEvent event) {
        CompositeFilter filter = event == null ? null : event.getFilter();
        // Only a TableRowSorter can take a row filter; with any other sorter the event is ignored.
        if (!(getRowSorter() instanceof javax.swing.table.TableRowSorter<?> sorter)) {
            return;
        }
        // A null event, or one without a filter, shows all rows again.
        if (filter == null) {
            sorter.setRowFilter(null);
            return;
        }
        sorter.setRowFilter(new javax.swing.RowFilter<Object, Object>() {
            @Override
            public boolean include(Entry<? extends Object, ? extends Object> entry) {
                // The entry's values come in model column order, so they line up with columns,
                // hidden columns included.
                Object[] cells = new Object[entry.getValueCount()];
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = entry.getValue(i);
                }
                return filter.matches(columns, cells, true);
            }
        });
    }

    /** Shows all rows again. */
    @Override
    public void filterCleared(FilterEvent event) {
        if (getRowSorter() instanceof javax.swing.table.TableRowSorter<?> sorter) {
            sorter.setRowFilter(null);
        }
    }

    // ---- the choice table of a SelectionDialog: one row a choice (a key and its value), by ItemColumn ----

    private final java.util.List<javafx.util.Pair<?, ?>> choices = new java.util.ArrayList<>();
    /**
     * -1 means no row is active.
     */
    private int chosen = -1;

    /** A table of choices: a row each, its key and value in the columns {@link ItemColumn} names. */
    public ItemTable() {
        // No cell is editable. The headers are the ItemColumn constants.
        this(null, new javax.swing.table.DefaultTableModel(ItemColumn.values(), 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
    }

    /** @return the table (this one) */
    public JTable getTable() {
        return this;
    }

    /** @param choice a row to add */
    public void addItem(javafx.util.Pair<?, ?> choice) {
        // An empty row is appended and refreshData fills it, so choice i is always model row i.
        choices.add(choice);
        ((javax.swing.table.DefaultTableModel) getModel()).addRow(new Object[ItemColumn.values().length]);
        refreshData();
    }

    /** Selects a row of the model ({@code -1}: none); that row is the active one. */
    public void setSelectedIndex(int modelRow) {
        // chosen is set before the refresh, so the active column marks the new row.
        chosen = modelRow;
        refreshData();
        if (modelRow < 0) {
            clearSelection();
        } else {
            // The model row is turned into a view row because the table may be sorted. It must be
            // below the row count.
            int row = convertRowIndexToView(modelRow);
            setRowSelectionInterval(row, row);
        }
    }

    /** @return the choice of the row selected, or null */
    public javafx.util.Pair<?, ?> getSelectedItem() {
        int row = getSelectedRow();
        // The view row is mapped back to the model before indexing the choices.
        return row < 0 ? null : choices.get(convertRowIndexToModel(row));
    }

    /** Shows each choice's key and value again. */
    public void refreshData() {
        javax.swing.table.DefaultTableModel rows = (javax.swing.table.DefaultTableModel) getModel();
        for (int i = 0; i < choices.size(); i++) {
            // Exactly one row is marked active when chosen is in range, and none when it is -1.
            rows.setValueAt(i == chosen, i, ItemColumn.activeColumn.index());
            rows.setValueAt(Boolean.FALSE, i, ItemColumn.inDataSysColumn.index());
            rows.setValueAt(choices.get(i).getKey(), i, ItemColumn.itemNameColumn.index());
            rows.setValueAt(choices.get(i).getValue(), i, ItemColumn.nameColumn.index());
            rows.setValueAt("", i, ItemColumn.commentColumn.index());
        }
    }

    /** The table takes its keys through Swing's own bindings: it lets the program's key events go on. */
    @Override
    public boolean handleKeyEvent(java.awt.event.KeyEvent e) {
        // Returning false leaves the event unconsumed.
        return false;
    }
}
