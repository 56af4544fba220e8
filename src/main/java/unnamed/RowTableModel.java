package unnamed;

import java.awt.Component;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a window's table that only shows them (the links of {@link LinkDialog}): rows are added by the
 * window, the cells are not edited in the table.
 */
public class RowTableModel extends DefaultTableModel {

    private static final long serialVersionUID = 1L;

    private final Component owner;

    /**
     * @param owner the window the table is in
     * @param rows the first rows, or null for none
     * @param columnNames the names of the columns
     */
    public RowTableModel(Component owner, Object[][] rows, Object[] columnNames) {
        super(rows, columnNames);
        this.owner = owner;
    }

    /** @return the window the table is in */
    public Component getOwner() {
        return owner;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
