package unnamed;

import java.util.List;

/**
 * The log tree table of the session's window ({@link MainWindow4}): the workspace's item list.
 */
public class LogTable extends ModelTreeTable implements Commands, ListModelListener {

    private static final long serialVersionUID = 1L;

    /**
     * @see ModelTreeTable#ModelTreeTable(Object, ColumnSpec, String[], PropertyMap, boolean, int, PropertyMap,
     *      PropertyMap, List, PropertyMap)
     */
    public LogTable(Object model, ColumnSpec spec, String[] columns, PropertyMap config, boolean editable, int rows,
            PropertyMap columnOptions, PropertyMap columnSettings, List<?> entries, PropertyMap details) {
        super(model, spec, columns, config, editable, rows, columnOptions, columnSettings, entries, details);
    }

    // ---- told by its model of the changes: the table shows the model again ----

    @Override
    public void nodeChanged(EventPayload payload) {
        // The reload is queued onto the event thread, so it runs there whatever thread the model
        // calls from; each event queues its own reload.
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    @Override
    public void nodeInserted(EventPayload payload) {
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    @Override
    public void nodeToggled(EventPayload payload) {
        javax.swing.SwingUtilities.invokeLater(this::reload);
    }

    // ---- the commands of the log (the schedule window's menus) ----

    /** Opens the log: it is shown afresh, its first row selected, and takes the focus. */
    @Override
    public void open(MainWindow4 window) {
        reload();
        // An empty log has no row 0, and selecting it would throw an IllegalArgumentException.
        if (getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
            scrollRowToVisible(0);
        }
        requestFocusInWindow();
    }

    /** Reads the log again. */
    @Override
    public void refresh(MainWindow4 window) {
        reload();
    }

    /** Clears the selection of the log. */
    @Override
    public void clear(MainWindow4 window) {
        clearSelection();
    }

    /** Selects the node's row and shows it (opening its parent rows). */
    @Override
    public void openNode(MainWindow4 window, NodeData node) {
        // Expanding every row first makes a nested node visible, so that rowOf can find it.
        expandAll();
        selectNode(window, node);
    }

    /** Selects the node's row, when it is shown. */
    @Override
    public void selectNode(MainWindow4 window, NodeData node) {
        // rowOf only sees visible rows, so a node under a collapsed parent gives -1 and nothing is
        // selected.
        int row = rowOf(node);
        if (row >= 0) {
            setRowSelectionInterval(row, row);
            scrollRowToVisible(row);
        }
    }

    /** Runs the action and reads the log again. */
    @Override
    public boolean execute(Workspace workspace, ActionItem action) {
        // The log is read again even when the action reports that it did not run.
        boolean ran = action.execute();
        reload();
        return ran;
    }

    /** @return the row showing {@code node}, or -1 */
    private int rowOf(Object node) {
        for (int row = 0; row < getRowCount(); row++) {
            javax.swing.tree.TreePath path = getPathForRow(row);
            // Nodes are matched by identity, not by equals, so the very node object shown must be
            // passed.
            if (path != null && path.getLastPathComponent() == node) {
                return row;
            }
        }
        return -1;
    }
}
