package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * The mouse listener of a {@link BasePanel}'s table: a press selects the row under the mouse (so a right click
 * acts on it too) and is passed on to the panel.
 */
public class TableMouseListener2 extends MouseAdapter {

    private final BasePanel panel;

    /**
     * @param panel the panel whose table is listened to
     */
    public TableMouseListener2(BasePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getSource() instanceof JTable table) {
            int row = table.rowAtPoint(e.getPoint());
            // A press outside any row keeps the old selection and still reaches the panel.
            if (row >= 0) {
                table.setRowSelectionInterval(row, row);
            }
        }
        // Passed on after selecting, so the panel already sees the row under the mouse as
        // selected.
        panel.mousePressed(e);
    }
}
