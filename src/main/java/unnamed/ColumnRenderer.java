package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws the cells of the column a {@link ModelTreeTable} names ({@link ModelTreeTable#getMatchIndex()}) as its
 * details say: a cell value mapped to a text shows that text (the value becomes the tooltip), to a colour is drawn
 * on that colour, to an icon shows the icon.
 */
public class ColumnRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final transient ModelTreeTable table;

    /** @param table the table whose column is drawn */
    public ColumnRenderer(ModelTreeTable table) {
        this.table = table;
    }

    @Override
    public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // One renderer draws every cell. The icon and tooltip are reset here so that the previous
        // cell's values don't carry over.
        super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
        setIcon(null);
        setToolTipText(null);
        // Details are looked up by model index, so they stay with their column when the user moves
        // it.
        PropertyMap details = table.getDetails(t.convertColumnIndexToModel(column));
        // Values are matched by their string form, e.g. Integer 3 matches the key "3".
        Object shown = details == null || value == null ? null : details.get(String.valueOf(value));
        if (shown instanceof Color color) {
            // Selected cells keep the selection background so the selection stays visible.
            if (!isSelected) {
                setBackground(color);
            }
        } else if (!isSelected) {
            // Resets the background a coloured cell may have left on this shared component.
            setBackground(t.getBackground());
        }
        if (shown instanceof Icon icon) {
            setIcon(icon);
        } else if (shown instanceof String text) {
            setText(text);
            setToolTipText(String.valueOf(value));
        }
        return this;
    }
}
