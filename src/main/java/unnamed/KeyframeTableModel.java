package unnamed;

import java.awt.Window;

import javax.swing.table.DefaultTableModel;

/**
 * The table of a keyframe editor: one row a keyframe. Only the last column (a check box: whether the keyframe is
 * reached by the shortest path) is edited in place; the other columns are changed through the editor's menus.
 */
public class KeyframeTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param owner the editor the table belongs to
     * @param rows the rows, or null (none yet)
     * @param columnNames the headers of the columns
     */
    public KeyframeTableModel(Window owner, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // The class comes from the first non-null value in the column. A column shows as check
        // boxes only while some row holds a Boolean. An empty table gives Object.
        for (int row = 0; row < getRowCount(); row++) {
            Object value = getValueAt(row, columnIndex);
            if (value != null) {
                return value.getClass();
            }
        }
        return Object.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only the last column is editable, and only when its class resolves to Boolean.
        return column == getColumnCount() - 1 && getColumnClass(column) == Boolean.class;
    }
}
