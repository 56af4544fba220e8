/*
 * Colours a table's status cells by entry status: green for new, the warning colour for outdated,
 * red for deleted or error, and the table's own foreground for any other value.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows an entry's {@link EntryStatus}, new and changed files in colour.
 */
public class StateCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Selected cells keep the selection colour set by the superclass. Other cells reset the
        // foreground on every call, because one component draws every cell and would otherwise
        // carry the last colour over.
        if (!isSelected) {
            c.setForeground(value == EntryStatus.NEW ? new Color(0, 128, 0)
                    : value == EntryStatus.OUTDATED ? ColorConstants.WARNING
                    : value == EntryStatus.DELETED || value == EntryStatus.ERROR ? Color.RED
                    : table.getForeground());
        }
        return c;
    }
}
