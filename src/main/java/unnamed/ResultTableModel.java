package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a {@link PlacementWindow}'s table, one per placed object; they are only read (the cells are not
 * edited in place).
 */
public class ResultTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param window the window showing the rows
     * @param rows the first rows, or null for none
     * @param columnNames the names of the columns
     */
    public ResultTableModel(PlacementWindow window, Object[][] rows, Object[] columnNames) {
        // Rows come only from the model's methods, since no cell can be edited.
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only, so a double-click never opens an editor.
        return false;
    }
}
