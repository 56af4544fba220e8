/*
 * Checks validatePath's colours and results directly, then a panel inside a dialog where typing
 * and browsing both change the path. Typing is simulated by calling the field's key listeners, and
 * browsing by a click that opens a modal chooser from a worker thread. The panel reports each
 * change to its listener, and getPath adds the ".bak" suffix given at construction.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathChooserPanelTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void validatePathMarksAMissingOrUnwritablePath() throws Exception {
        JTextField field = new JTextField();
        JLabel status = new JLabel();
        // An empty file is enough, since only its existence matters.
        Path existing = Files.writeString(dir.resolve("scan.txt"), "");

        field.setText(existing.toString());
        // The result has three outcomes here: true for an accepted path shown in black, false for
        // a missing file or for a new name in a writable folder, and null when the folder itself
        // does not exist.
        assertTrue(PathChooserPanel.validatePath(field, status, existing.toString(), "", true));
        assertEquals(Color.BLACK, field.getForeground());

        field.setText(dir.resolve("gone.txt").toString());
        assertFalse(PathChooserPanel.validatePath(field, status, field.getText(), "", true));
        assertEquals(Color.RED, field.getForeground());

        field.setText(dir.resolve("new").toString());
        // The checked path is the folder dir, not the field text. With the last flag false, a name
        // that does not exist yet in a writable folder gives false and the warning colour instead
        // of red.
        assertFalse(PathChooserPanel.validatePath(field, status, dir.toString(), "", false),
                "a writable folder where the path does not exist yet");
        assertEquals(ColorConstants.WARNING, field.getForeground());

        // An absolute path that is assumed not to exist on the machine running the test.
        field.setText("/no/such/folder");
        assertNull(PathChooserPanel.validatePath(field, status, "/no/such/folder", "", false));
        assertEquals(Color.RED, field.getForeground());
    }

    @Test
    void aTypedOrBrowsedPathIsCheckedAndReported() throws Exception {
        Path existing = Files.writeString(dir.resolve("scan.txt"), "");
        // A one-element array lets the lambda run on the EDT assign the panel, which a plain local
        // variable would not allow.
        PathChooserPanel[] panel = new PathChooserPanel[1];
        JDialog owner = new JDialog();
        List<Pair2> events = new ArrayList<>();
        Gui.onEdt(() -> {
            panel[0] = new PathChooserPanel(owner, new App(), AppContext3.getInstance(), "", ".bak", "", true);
            panel[0].add(new ChangeEventListener() {
                @Override
                public void pathChanged(Pair2 event) {
                    events.add(event);
                }
            });
            owner.add(panel[0]);
        });
        JTextField field = Gui.all(panel[0], JTextField.class, f -> true).get(0);
        Gui.onEdt(() -> {
            field.setText(existing.toString());
            // Calling each listener directly stands in for a key release, with no keyboard or AWT
            // event queue involved.
            for (java.awt.event.KeyListener l : field.getKeyListeners()) {
                l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 't'));
            }
        });
        // getPath is the field text plus the suffix, so ".../scan.txt" gives ".../scan.txt.bak".
        assertEquals(existing + ".bak", panel[0].getPath());
        assertEquals(1, events.size());

        File other = Files.writeString(dir.resolve("other.txt"), "").toFile();
        // The browse button is taken to be the first JButton in the panel.
        JButton browse = Gui.all(panel[0], JButton.class, b -> true).get(0);
        // The click opens a modal chooser, so onEdt does not return until the chooser closes. It
        // therefore runs on its own thread while the test thread picks the file.
        Thread worker = new Thread(() -> {
            try {
                Gui.onEdt(browse::doClick);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        Gui.chooseIn(Gui.waitFor(() -> Gui.showing(JDialog.class)), other);
        // A timeout bounds the wait if the chooser never closes, and the assertions below then
        // fail.
        worker.join(10_000);
        assertEquals(other.getAbsolutePath(), field.getText());
        assertEquals(other.getAbsolutePath() + ".bak", panel[0].getPath());
        assertEquals(2, events.size());
    }
}
