/*
 * Starts two test frames through their own main methods, waits until each is showing, and then
 * looks up components inside it. The dialog frame test applies a value to the progress dialog and
 * resets it. Windows are disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JMenuBar;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The test frames' own main(): each shows its frame, and the dialog test frame drives its dialog. */
class TestWindowsTest {

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void mainFrameShowsItsButtonAndMenu() throws Exception {
        MainFrame.main(new String[0]);
        MainFrame frame = Gui.waitFor(() -> Gui.showing(MainFrame.class));
        JMenuBar menuBar = frame.getJMenuBar();
        // The frame has one menu holding one item, and one button in its content pane.
        assertEquals(1, menuBar.getMenuCount());
        assertEquals(1, menuBar.getMenu(0).getItemCount());
        assertEquals(1, Gui.all(frame.getContentPane(), JButton.class, b -> true).size());
    }

    @Test
    void dialogTestFrameAppliesAndResetsTheProgress() throws Exception {
        DialogTestFrame.main(new String[0]);
        DialogTestFrame frame = Gui.waitFor(() -> Gui.showing(DialogTestFrame.class));
        JTextField field = Gui.all(frame.getContentPane(), JTextField.class, f -> true).get(0);
        // Buttons are taken in the order Gui.all finds them; the one at index 1 applies the field,
        // and the one at index 0 resets it.
        JButton[] buttons = Gui.all(frame.getContentPane(), JButton.class, b -> true).toArray(new JButton[0]);
        Gui.onEdt(() -> {
            // The text 40 comes out as a progress of 0.4 of the bar's range, as checked below.
            field.setText("40");
            buttons[1].doClick();
        });
        assertTrue(frame.dialog.isShowing());
        JProgressBar bar = Gui.all(frame.dialog.getContentPane(), JProgressBar.class, b -> true).get(0);
        assertEquals(0.4, bar.getPercentComplete(), 1e-9);
        // Reset empties the field again.
        Gui.onEdt(() -> buttons[0].doClick());
        assertEquals("", field.getText());
    }
}
