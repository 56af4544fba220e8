package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a result's type ({@link ResultType}) in a {@link ResultPanel}'s table by its name. */
public class FileTypeRenderer extends DefaultTableCellRenderer {

    public FileTypeRenderer(ResultPanel panel) {
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused,
            int row, int column) {
        // A type shows by its constant name; any other value, null included, passes through
        // unchanged.
        Object text = value instanceof ResultType ? ((ResultType) value).name() : value;
        return super.getTableCellRendererComponent(table, text, selected, focused, row, column);
    }
}
