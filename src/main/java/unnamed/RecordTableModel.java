package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The model of the table of a {@link BasePanel}: its rows are read only, they change through the panel's buttons.
 */
public class RecordTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param panel the panel that shows the table
     * @param data the first rows, or null for none
     * @param columnNames the column titles
     */
    public RecordTableModel(BasePanel panel, Object[][] data, Object[] columnNames) {
        super(data, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // No cell is editable in place, whatever the row or column; rows change only through the
        // panel's buttons.
        return false;
    }
}
