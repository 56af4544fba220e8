package unnamed;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * A tree table over a {@link ColumnSpec} whose rows are entries ({@link Result}); it is filtered by a
 * {@link SearchFilterPanel} and gives the entry of the selected row.
 */
public class TreeTable extends JXTreeTable implements TreeEventListener {

    private static final long serialVersionUID = 1L;

    /** the filter settings of a search panel over a tree table: none besides the search text */
    public static final String[] DEFAULT_KEY = {};

    /**
     * @param spec the model
     * @param renderer the renderer of the tree column
     * @param rowHeight the height of a row in pixels
     */
    public TreeTable(ColumnSpec spec, TreeRenderer renderer, int rowHeight) {
        // The renderer and row height are set on the table the other constructor built.
        this(spec);
        setTreeCellRenderer(renderer);
        setRowHeight(rowHeight);
    }

    /**
     * A tree table over a model, its root hidden (the base of the other tree tables a search panel filters).
     *
     * @param spec the model
     */
    protected TreeTable(ColumnSpec spec) {
        super(spec);
        // The root is hidden, so its children show as top-level rows; the root handles let those
        // rows expand.
        setRootVisible(false);
        setShowsRootHandles(true);
    }

    /** Shows the model again after it changed. */
    public void reload() {
        ((ColumnSpec) getTreeTableModel()).reload();
        // Expanding after the reload opens every row again.
        expandAll();
    }

    /**
     * Shows the tree from a node on.
     *
     * @param root the node, wrapped for the model (see {@link ColumnSpec#wrap})
     */
    public void setRootNode(TreeNodeWrapper root) {
        ((ColumnSpec) getTreeTableModel()).setRoot(root);
        // Every row below the new root is opened.
        expandAll();
    }

    /** @param options the view options: the grid is shown as they say */
    public void configure(Options options) {
        if (options != null) {
            // The same flag sets horizontal and vertical lines; null options leave the grid as it
            // was.
            setShowGrid(options.showGrid, options.showGrid);
        }
    }

    /** @return the entry of the selected row, or the entry of the shown root when none is selected (or null) */
    public Result getResult() {
        int row = getSelectedRow();
        // With no selection (row -1), the path is skipped.
        TreePath path = row >= 0 ? getPathForRow(row) : null;
        // Without a selected path, the model's root stands in.
        Object node = path != null ? path.getLastPathComponent() : getTreeTableModel().getRoot();
        // Wrapped nodes are unwrapped; anything that is not a Result gives null.
        Object value = node instanceof javax.swing.tree.DefaultMutableTreeNode n ? n.getUserObject() : node;
        return value instanceof Result r ? r : null;
    }

    @Override
    public void filterApplied(FilterEvent event) {
        ((ColumnSpec) getTreeTableModel()).setFilter(event == null ? null : event.getFilter());
        expandAll();
    }

    @Override
    public void filterCleared(FilterEvent event) {
        ((ColumnSpec) getTreeTableModel()).setFilter(null);
        // Rows are opened again after the filter is dropped.
        expandAll();
    }
}
