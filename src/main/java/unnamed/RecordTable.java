package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The table of a {@link BasePanel}: one row a time range of the shown element, selected one at a time.
 */
public class RecordTable extends JTable {

    private static final long serialVersionUID = 1L;

    /**
     * @param panel the panel that shows the table
     * @param model its rows
     */
    public RecordTable(BasePanel panel, DefaultTableModel model) {
        super(model);
        // One row at a time, so the panel acts on a single time range.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table fills the viewport, so the empty area below the rows belongs to the table too.
        setFillsViewportHeight(true);
    }
}
