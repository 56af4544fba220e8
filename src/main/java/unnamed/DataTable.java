package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.renderer.DefaultTreeRenderer;

/**
 * The table of a {@link TablePanel}: one row an entry of its {@link TablePresenter}, one column each of the
 * columns named, its cells read from the entry. It follows the presenter's refreshes and the search filter; the
 * header shows how many entries there are, the footer how many rows the filter shows.
 */
public class DataTable extends JXTreeTable implements TreeEventListener, ModelListener {

    private static final long serialVersionUID = 1L;

    private final TablePresenter presenter;
    private final ColumnSpec model;
    private final Map<String, Function<TableEntry, Object>> cells;
    private final String[] columns;
    private final JLabel header = new JLabel();
    private final JLabel footer = new JLabel();
    private CompositeFilter filter;
    private SortOrder sortOrder = SortOrder.UNSORTED;

    /**
     * @param presenter the entries listed
     * @param model the model of the rows (its root is replaced on each refresh)
     * @param sampler what the rows are drawn with (none: the table's own)
     * @param sorted whether the rows are sorted (by {@link #setSortOrder})
     * @param pageSize how many rows a page shows (not read: all are shown)
     * @param headers the header of each column, by name
     * @param cells how each column's cell is read from an entry, by name
     * @param columnList the columns shown (not read: the model's)
     * @param settings the table's settings (not read)
     */
    public DataTable(TablePresenter presenter, ColumnSpec model, Object sampler, boolean sorted, int pageSize,
            Map<String, String> headers, Map<String, Function<TableEntry, Object>> cells, List<String> columnList,
            PropertyMap settings) {
        super(model);
        this.presenter = presenter;
        this.model = model;
        this.cells = cells;
        // The headers and cells maps are looked up by these model column names.
        this.columns = model.getColumnNames();
        for (TableColumn column : getColumns(true)) {
            // Uses the model index, so moving columns in the view never mixes up headers.
            String name = columns[column.getModelIndex()];
            // A column with no header shows its name.
            column.setHeaderValue(headers.getOrDefault(name, name));
        }
        // The tree column shows the first column's cell. The renderer is given a NodeValue, which
        // entryOf accepts.
        setTreeCellRenderer(new DefaultTreeRenderer((org.jdesktop.swingx.renderer.StringValue) node -> String.valueOf(cellOf(node, 0))));
        if (!sorted) {
            // A null sortOrder marks the table as unsorted for good; setSortOrder then does
            // nothing.
            sortOrder = null;
        }
        presenter.addListener(this);
        rebuild();
    }

    /** @param order the order the rows are sorted in by their first column */
    public void setSortOrder(SortOrder order) {
        if (sortOrder != null) {
            sortOrder = order;
            rebuild();
        }
    }

    /** @param node a row's node, or its value (a {@link NodeValue}) as the tree renderer is given it */
    private static TableEntry entryOf(Object node) {
        // A node whose item is not a TableEntry gets null in every cell.
        Object item = node instanceof TreeNode n ? n.getItem() : node instanceof NodeValue v ? v.getItem() : null;
        return item instanceof TableEntry e ? e : null;
    }

    private Object cellOf(Object node, int modelColumn) {
        TableEntry entry = entryOf(node);
        Function<TableEntry, Object> cell = entry == null ? null : cells.get(columns[modelColumn]);
        return cell == null ? null : cell.apply(entry);
    }

    @Override
    public Object getValueAt(int row, int column) {
        TreePath path = getPathForRow(row);
        // Cells are kept by model index, so the view column is converted first.
        return path == null ? null : cellOf(path.getLastPathComponent(), convertColumnIndexToModel(column));
    }

    private Object[] cellsOf(Object node) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = cellOf(node, i);
        }
        return values;
    }

    private void rebuild() {
        TreeNode root = presenter.buildTree();
        List<TreeNode> rows = new ArrayList<>();
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode row = (TreeNode) root.getChildAt(i);
            // The filter sees every cell of the row, matched by column name; rows that fail are
            // left out of the tree.
            if (filter == null || filter.matches(columns, cellsOf(row), true)) {
                rows.add(row);
            }
        }
        // UNSORTED keeps the presenter's order.
        if (sortOrder == SortOrder.ASCENDING || sortOrder == SortOrder.DESCENDING) {
            // Compares string forms, so "10" sorts before "9" and a null cell sorts as "null".
            Comparator<TreeNode> byFirst = Comparator.comparing(n -> String.valueOf(cellOf(n, 0)));
            rows.sort(sortOrder == SortOrder.ASCENDING ? byFirst : byFirst.reversed());
        }
        // Only the kept rows go back under root. Each rebuild starts again from
        // presenter.buildTree.
        root.removeAllChildren();
        rows.forEach(root::addChild);
        model.setRoot(root);
        // The header counts all entries; the footer counts only the rows the filter lets through.
        header.setText(String.valueOf(presenter.getEntries().size()));
        footer.setText(String.valueOf(rows.size()));
    }

    /** @return the label over the table: how many entries there are */
    public JComponent getHeader() {
        return header;
    }

    /** @return the label under the table: how many rows are shown */
    public JComponent getFooter() {
        return footer;
    }

    @Override
    public void onRefresh(RefreshContext context) {
        // Swing components are touched only on the event thread; a refresh from another thread is
        // queued there.
        if (SwingUtilities.isEventDispatchThread()) {
            rebuild();
        } else {
            SwingUtilities.invokeLater(this::rebuild);
        }
    }

    @Override
    public void filterApplied(FilterEvent event) {
        // A null event clears the filter, as filterCleared does.
        filter = event == null ? null : event.getFilter();
        rebuild();
    }

    @Override
    public void filterCleared(FilterEvent event) {
        filter = null;
        rebuild();
    }

    /**
     * Model events change nothing; only presenter refreshes and filter changes rebuild.
     */
    @Override
    public void onModelChanged(ModelEvent event) {
    }

    @Override
    public void onModelUnloaded(ModelEvent event) {
    }

    @Override
    public void onModelUpdated(ModelEvent event) {
    }
}
