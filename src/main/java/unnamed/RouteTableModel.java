package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a {@link RouteTableFrame}'s table, one per route point; they are only read.
 */
public class RouteTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * @param frame the frame showing the rows
     * @param rows the first rows, or null for none
     * @param columnNames the names of the columns
     */
    public RouteTableModel(RouteTableFrame frame, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Every cell is read-only, so the table never opens an editor.
        return false;
    }
}
