package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The table of a {@link BasePanel}: one row a time range of the shown element, selected one at a time.
 */
public class RecordTable extends JTable {

    private static final long serialVersionUID = 1L;

    private final transient BasePanel panel;

    /**
     * @param panel the panel that shows the table
     * @param model its rows
     */
    public RecordTable(BasePanel panel, DefaultTableModel model) {
        super(model);
        this.panel = panel;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setFillsViewportHeight(true);
    }

    /** @return the panel that shows the table */
    public BasePanel getPanel() {
        return panel;
    }
}
