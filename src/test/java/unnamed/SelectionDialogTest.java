/*
 * Drives the selection dialog over a layer that holds two pairs, with the first one selected
 * before each test. Each test opens the dialog on the event thread and gets it back once it is
 * showing. The test then acts on the table and buttons on the event thread and checks whether the
 * dialog confirmed, whether it closed, and whether the layer's selection changed.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

import javafx.util.Pair;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SelectionDialogTest {

    /**
     * JUnit builds a new test instance for each test method, so setUp fills a fresh layer every
     * time.
     */
    private final Layer layer = new Layer(null, "layer", null, 0, null);
    private final Pair<String, String> first = new Pair<>("a", "first");
    private final Pair<String, String> second = new Pair<>("b", "second");

    @BeforeEach
    void setUp() {
        // Only the first test creates the App; later tests reuse the instance getInstance returns.
        if (App.getInstance() == null) {
            new App();
        }
        layer.getItems().add(first);
        layer.getItems().add(second);
        layer.setSelection(first);
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    private SelectionDialog open() throws Exception {
        // The dialog is built and shown on the event thread. waitFor returns it once a
        // SelectionDialog is showing.
        SwingUtilities.invokeLater(() -> new SelectionDialog(layer, null).setVisible(true));
        return Gui.waitFor(() -> Gui.showing(SelectionDialog.class));
    }

    /** The layer's selection is the row selected at first; OK with another row sets the layer's selection. */
    @Test
    void okSetsTheSelection() throws Exception {
        SelectionDialog dialog = open();
        // The one-element array lets the event-thread lambda hand the table back out.
        ItemTable[] table = new ItemTable[1];
        Gui.onEdt(() -> {
            table[0] = Gui.all(dialog.getContentPane(), ItemTable.class, t -> true).get(0);
            assertEquals(2, table[0].getRowCount());
            assertSame(first, table[0].getSelectedItem());
            // Row 1 holds the second pair.
            table[0].setRowSelectionInterval(1, 1);
            // Index 1 is OK, because buttons returns Cancel first.
            buttons(dialog).get(1).doClick();
        });
        assertTrue(dialog.isConfirmed());
        assertFalse(dialog.isDisplayable());
        assertSame(second, layer.getSelection());
    }

    /** Cancel and Esc close the dialog and leave the layer's selection. */
    @Test
    void cancelAndEscapeLeaveTheSelection() throws Exception {
        SelectionDialog dialog = open();
        Gui.onEdt(() -> {
            Gui.all(dialog.getContentPane(), ItemTable.class, t -> true).get(0).setRowSelectionInterval(1, 1);
            // Index 0 is Cancel, pressed after the row has already moved to the second pair.
            buttons(dialog).get(0).doClick();
        });
        assertFalse(dialog.isConfirmed());
        assertFalse(dialog.isDisplayable());
        assertSame(first, layer.getSelection());

        SelectionDialog again = open();
        // The Escape press goes to the root pane, where the dialog's key bindings are looked up.
        Gui.onEdt(() -> again.getRootPane().dispatchEvent(new KeyEvent(again.getRootPane(), KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        // Polls until the dialog is no longer displayable, that is, until it has been disposed.
        Gui.waitFor(() -> again.isDisplayable() ? null : again);
        assertFalse(again.isConfirmed());
        assertSame(first, layer.getSelection());
    }

    /** The buttons of the dialog: Cancel, then OK. */
    private static List<JButton> buttons(SelectionDialog dialog) {
        // Arrow buttons are JButtons too. Filtering them out leaves only the dialog's own buttons,
        // in the order Cancel, OK.
        return Gui.all(dialog.getContentPane(), JButton.class, b -> !(b instanceof BasicArrowButton));
    }
}
