/*
 * Opens a placement window over a project with one scene object, presses its add button while no
 * interval is set, waits for the message dialog this raises, answers it, and checks that the table
 * gained no row.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PlacementWindowTest {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void addingWithoutAnIntervalAddsNoRowAndTellsTheUser() throws Exception {
        Project project = new Project(null, "");
        project.getSceneObjects().add(new ActiveState("pump", (byte) 0));
        PlacementWindow[] window = new PlacementWindow[1];
        Gui.onEdt(() -> window[0] = new PlacementWindow(project, null));
        // Only buttons whose class is exactly JButton are counted, so subclassed buttons don't
        // shift the index; the third such button is taken as add.
        JButton add = Gui.all(window[0].getContentPane(), JButton.class, b -> b.getClass() == JButton.class).get(2);
        // The click runs from a later event so this thread is free to look for the message dialog
        // while that dialog is open.
        javax.swing.SwingUtilities.invokeLater(add::doClick);
        // Polls the open windows for the first showing dialog and takes its option pane; returning
        // null means not there yet.
        JOptionPane message = Gui.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog d) {
                    return Gui.all(d.getContentPane(), JOptionPane.class, p -> true).stream().findFirst().orElse(null);
                }
            }
            return null;
        });
        // Setting a value on the option pane answers it, which closes the dialog it was shown in.
        Gui.onEdt(() -> message.setValue(JOptionPane.OK_OPTION));
        assertEquals(0, window[0].table.getRowCount());
    }
}
