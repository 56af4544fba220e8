/*
 * Shows a pop-up menu of the entry actions that apply to the row under the pointer in the
 * EntryManager's table. Press and release both go to showActions, because platforms differ on
 * which of the two is the pop-up trigger.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Mouse of the {@link EntryManager}'s table: the pop-up click on a row offers the {@link EntryAction}s the entry
 * allows.
 */
public class TableMouseListener extends MouseAdapter {

    private final EntryManager manager;

    public TableMouseListener(EntryManager manager) {
        this.manager = manager;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        showActions(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showActions(e);
    }

    private void showActions(MouseEvent e) {
        // rowAtPoint gives -1 below the last row, and such clicks open no menu.
        int row = manager.table.rowAtPoint(e.getPoint());
        if (!e.isPopupTrigger() || row < 0) {
            return;
        }
        // The view row is converted to a model index so the right entry is found while the table
        // is sorted or filtered.
        ManagedFile file = manager.getEntry(manager.table.convertRowIndexToModel(row));
        JPopupMenu menu = new JPopupMenu();
        for (EntryAction action : EntryAction.values()) {
            if (EntryManager.canApply(file, action)) {
                JMenuItem item = new JMenuItem(action.name());
                item.addActionListener(event -> manager.handleAction(file, action));
                menu.add(item);
            }
        }
        menu.show(e.getComponent(), e.getX(), e.getY());
    }
}
