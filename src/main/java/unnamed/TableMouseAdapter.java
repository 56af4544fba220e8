package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Opens the context menu of a table: a right click selects the row under the pointer and opens the menu that the
 * table's owner ({@link MenuBuilder}) builds for it.
 */
public class TableMouseAdapter extends MouseAdapter {

    private final MenuBuilder builder;
    private final JTable table;

    /**
     * @param builder builds the menu (the window the table belongs to)
     * @param table the table
     */
    public TableMouseAdapter(MenuBuilder builder, JTable table) {
        this.builder = builder;
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Both press and release are checked because platforms differ in which of them is the
        // pop-up trigger.
        showMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showMenu(e);
    }

    private void showMenu(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int row = table.rowAtPoint(e.getPoint());
        // A click below the last row leaves the selection as it was, yet the menu still opens.
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
        }
        // The menu opens where the pointer is, in the table's coordinates.
        new Context2(table, builder, e.getX(), e.getY()).show();
    }
}
