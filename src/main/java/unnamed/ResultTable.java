package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a {@link PlacementWindow}: one cell is chosen at a time (its popup acts on the chosen cell).
 */
public class ResultTable extends JTable {

    private static final long serialVersionUID = 1L;

    public ResultTable(PlacementWindow window, TableModel model) {
        super(model);
        // Single selection together with cell selection means at most one cell is chosen at a
        // time.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellSelectionEnabled(true);
    }
}
