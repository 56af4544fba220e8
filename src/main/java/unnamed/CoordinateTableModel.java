package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The table of ground coordinates of a location panel: rows of cells the user may edit.
 */
class CoordinateTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    CoordinateTableModel(LocationPanel panel, Object[][] rows, String[] columns) {
        // The panel is not kept. Every cell is editable, as in DefaultTableModel.
        super(rows, columns);
    }
}
