package unnamed;

import javax.swing.tree.TreePath;

/**
 * Binds the selection of the tables of a {@link TablePanel} ({@link DataTable}) to the views: the objects of the
 * rows selected are highlighted.
 */
public final class TableBinder {

    private static final TableBinder INSTANCE = new TableBinder();

    public static TableBinder get() {
        return INSTANCE;
    }

    public void bind(org.jdesktop.swingx.JXTreeTable table) {
        table.getSelectionModel().addListSelectionListener(e -> {
            // Skips the events fired while a drag is still changing the selection; the highlight
            // follows only the final selection.
            if (e.getValueIsAdjusting()) {
                return;
            }
            // Every row is set, so objects of rows that left the selection lose their highlight.
            // Rows of collapsed nodes are not visited.
            for (int row = 0; row < table.getRowCount(); row++) {
                TreePath path = table.getPathForRow(row);
                if (path != null && path.getLastPathComponent() instanceof TreeNode node
                        && node.getItem() instanceof TableEntry entry) {
                    entry.getTarget().setHighlighted(table.isRowSelected(row));
                }
            }
        });
    }
}
