package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a task's progress in a link column of a task panel: the row's {@link CellPanel}, its bar at the cell's value.
 */
public class LinkColumnRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final TaskTablePanel owner;

    public LinkColumnRenderer(TaskTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The view row is converted first, so sorting or filtering still finds the right task in
        // model column 0.
        Object task = table.getModel().getValueAt(table.convertRowIndexToModel(row), 0);
        // Panels are keyed by the task name followed by the view column index: task "scan" in
        // column 2 gives "scan2".
        Object panel = task instanceof Task t ? owner.rowPanels.get(t.getName() + "" + column) : null;
        if (panel instanceof CellPanel cell) {
            // A value that is not a Number shows as 0.
            cell.getProgressBar().setValue(value instanceof Number n ? n.intValue() : 0);
            return cell;
        }
        // Rows with no panel are drawn as plain text.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
