package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a result's status in a {@link ResultPanel}'s table, with its progress once it has one. */
public class StatusRenderer extends DefaultTableCellRenderer {

    private final ResultPanel panel;

    public StatusRenderer(ResultPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
            int row, int column) {
        // Converts the view row to the model row, so a sorted or filtered table looks up the right
        // result.
        int progress = panel.getRow(table.convertRowIndexToModel(row)).getProgress();
        // A negative progress means there is none yet. A status "Running" with progress 40 shows
        // "Running (40%)".
        Object text = progress >= 0 ? value + " (" + progress + "%)" : value;
        return super.getTableCellRendererComponent(table, text, selected, focused, row, column);
    }
}
