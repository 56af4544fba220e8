package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows the button a task panel gives a column ({@link TaskTablePanel}) in each of the column's cells.
 */
public class ButtonColumnRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final TaskTablePanel owner;

    public ButtonColumnRenderer(TaskTablePanel owner) {
        this.owner = owner;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // The button map is keyed by model column, so the view index is converted first; a column
        // the user drags elsewhere keeps its button.
        Object button = owner.columnButtons.get(table.convertColumnIndexToModel(column));
        if (button instanceof Component c) {
            return c;
        }
        // A column with no button, or whose entry is not a Component, falls back to the plain text
        // cell.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
