/*
 * Opens ItemListDialog4 for a Config2 licence made from plain text with the item names EDITION and
 * SEATS, then checks its rows and its Close button. The dialog is shown with invokeLater and found
 * by polling, because a JOptionPane notice can come up first and has to be closed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ItemListDialog4Test {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    /**
     * The named items of the licence are listed read-only, one row each (their values blank: the stand-in licence
     * holds none, and its refusal notice is closed); Close closes the dialog.
     */
    @Test
    void listsTheNamedItemsAndCloses() throws Exception {
        Config2 licence = new Config2(AppContext3.getInstance(), "a licence text");
        SwingUtilities.invokeLater(() -> new ItemListDialog4(null, licence, "EDITION", "SEATS").setVisible(true));
        // Each poll disposes any showing dialog that holds a JOptionPane and then looks for the
        // item list dialog, so the notice is gone before the rows are checked.
        ItemListDialog4 dialog = Gui.waitFor(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog notice && window.isShowing()
                        && !Gui.all(notice.getContentPane(), JOptionPane.class, p -> true).isEmpty()) {
                    notice.dispose();
                }
            }
            return Gui.showing(ItemListDialog4.class);
        });
        Gui.onEdt(() -> {
            // Each ItemRow holds a name label followed by a value label; the second row is SEATS,
            // matching the order the names were passed in.
            List<ItemRow> rows = Gui.all(dialog.getContentPane(), ItemRow.class, r -> true);
            assertEquals(2, rows.size());
            assertEquals("SEATS", ((javax.swing.JLabel) rows.get(1).getComponent(0)).getText());
            assertEquals("", ((javax.swing.JLabel) rows.get(1).getComponent(1)).getText());
            // Scroll-bar arrow buttons are left out so that the first button found is Close; once
            // it is clicked the dialog is no longer displayable.
            Gui.all(dialog.getContentPane(), JButton.class, b -> !(b instanceof BasicArrowButton)).get(0).doClick();
        });
        assertFalse(dialog.isDisplayable());
    }
}
