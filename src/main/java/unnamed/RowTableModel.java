package unnamed;

import java.awt.Component;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a window's table that only shows them (the links of {@link LinkDialog}): rows are added by the
 * window, the cells are not edited in the table.
 */
public class RowTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param owner the window the table is in
     * @param rows the first rows, or null for none
     * @param columnNames the names of the columns
     */
    public RowTableModel(Component owner, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only; rows change only through the model's methods.
        return false;
    }
}
