package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a {@link RouteTableFrame}: one cell is chosen at a time.
 */
public class RouteTable extends JTable {

    private static final long serialVersionUID = 1L;

    public RouteTable(RouteTableFrame frame, TableModel model) {
        super(model);
        // Single selection together with cell selection means at most one cell is chosen at a
        // time.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellSelectionEnabled(true);
    }
}
