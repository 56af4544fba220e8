package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The table of a task panel ({@link TaskTablePanel}): one row a task, in named columns.
 */
public class TaskTable extends JTable {

    private static final long serialVersionUID = 1L;

    private String[] columnNames = new String[0];

    public void setColumnNames(String[] columnNames) {
        // A copy, so later changes to the caller's array do not reach the table.
        this.columnNames = columnNames.clone();
    }

    /** @return an empty model with the table's columns, whose cells are not edited */
    public DefaultTableModel createTableModel() {
        // The names are taken when the model is built, so setColumnNames must come first.
        return new DefaultTableModel(columnNames, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    /** @param widths the preferred widths of the first columns, in pixels (0 keeps a column's width) */
    public void setColumnWidths(int[] widths) {
        // Widths beyond the column count are ignored; columns beyond the widths keep theirs.
        for (int i = 0; i < widths.length && i < getColumnModel().getColumnCount(); i++) {
            if (widths[i] > 0) {
                getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
            }
        }
    }
}
