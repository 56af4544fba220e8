/*
 * Draws a table cell as one centred tick box, reused for every cell, ticked only when the cell's
 * value is Boolean.TRUE.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows whether an entry is chosen for the next update as a tick box.
 */
public class SelectionCellRenderer extends JCheckBox implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public SelectionCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // A null or non-Boolean value leaves the box unticked instead of failing.
        setSelected(Boolean.TRUE.equals(value));
        // Matches the row's selected or plain background so the box blends into the row.
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        return this;
    }
}
