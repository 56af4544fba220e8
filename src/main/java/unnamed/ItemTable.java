package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a window listing items (the links of {@link LinkDialog}): one row chosen at a time, rows sorted by
 * a click on a column's header.
 */
public class ItemTable extends JTable {

    private static final long serialVersionUID = 1L;

    private final Component owner;

    /**
     * @param owner the window the table is in
     * @param model the rows
     */
    public ItemTable(Component owner, TableModel model) {
        super(model);
        this.owner = owner;
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setAutoCreateRowSorter(true);
        setFillsViewportHeight(true);
    }

    /** @return the window the table is in */
    public Component getOwner() {
        return owner;
    }
}
