package unnamed;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/**
 * Shows an object of the scene in a small window: its name as the title and the rows of its placement (the
 * object's matrix in the scene).
 */
public final class ObjectViewer {

    private ObjectViewer() {
    }

    /**
     * Opens the window of an object.
     *
     * @param object the object, or null (nothing is shown)
     * @return the window opened, or null
     */
    public static JFrame show(SceneObject object) {
        if (object == null) {
            return null;
        }
        Services.Transform2 placement = object.getGlobalTransform();
        Object[][] rows = new Object[4][4];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                // All 16 entries go through MoneyUtil.round3 before they are shown.
                rows[r][c] = MoneyUtil.round3(placement.getElement(r, c));
            }
        }
        JFrame frame = new JFrame(object.getName());
        // Closing disposes only this window.
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        JTable table = new JTable(rows, new Object[] {"", "", "", ""});
        // Disabled so the cells can't be edited. The table is a snapshot taken when the window
        // opens; later moves don't update it.
        table.setEnabled(false);
        frame.getContentPane().add(new JScrollPane(table));
        frame.pack();
        frame.setVisible(true);
        return frame;
    }
}
