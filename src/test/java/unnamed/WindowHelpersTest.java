/*
 * Tests window helpers on the Swing event thread. These are a detached frame's top-most and close
 * behaviour, the undecorated toggle, and a name prompt that creates a layer under the selected
 * layer or at top level. It also covers the search bar's apply and escape and duplicate detection
 * in binding groups. The prompt tests set the active package and selected layer as static state,
 * and every window is disposed after each test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import b.Item;
import b.Settings;

/** The window helpers, the search bar and the binding groups of the session's windows. */
class WindowHelpersTest {

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void detachedFrameIsBroughtToFrontAndOnlyHiddenOnClose() throws Exception {
        // A one-element array carries the frame out of the event-thread lambda.
        DetachedFrame[] frame = new DetachedFrame[1];
        Gui.onEdt(() -> {
            frame[0] = new DetachedFrame(null, "detached");
            frame[0].setSize(200, 100);
            frame[0].setVisible(true);
            DetachedFrame.ensureAlwaysOnTop(frame[0]);
        });
        // After ensureAlwaysOnTop the frame is expected to be showing but not marked always on
        // top.
        assertFalse(frame[0].isAlwaysOnTop());
        assertTrue(frame[0].isShowing());
        // Closing hides the frame but leaves it displayable, so it is not disposed.
        Gui.onEdt(() -> frame[0].dispatchEvent(new WindowEvent(frame[0], WindowEvent.WINDOW_CLOSING)));
        assertFalse(frame[0].isVisible());
        assertTrue(frame[0].isDisplayable());
    }

    @Test
    void fullScreenToggleAndNamePromptCreatingALayer() throws Exception {
        JFrame frame = new JFrame();
        Gui.onEdt(() -> {
            frame.setSize(200, 100);
            frame.setVisible(true);
            // The frame is made undecorated while visible; it must still be showing afterwards,
            // and the call is then reversed.
            WindowUtils.setUndecorated(frame, true);
        });
        assertTrue(WindowUtils.isUndecorated(frame));
        assertTrue(frame.isShowing());
        Gui.onEdt(() -> WindowUtils.setUndecorated(frame, false));
        assertFalse(WindowUtils.isUndecorated(frame));

        PackageBase pkg = new PackageBase();
        // A layer named "top" is made first and selected, so the prompt creates its new layer
        // beneath it.
        Layer parent = pkg.getFolder().createLayer("top", "parts", 0, null);
        AppContext8.setActivePackage(pkg);
        AppContext8.setSelectedLayer(parent);
        Layer layer = namePromptAnswered("child");
        assertEquals("child", layer.getName());
        // The package lists the parent then the child, and the selection stays on the parent.
        assertEquals(List.of(parent, layer), pkg.getSettings().getLayers());
        assertSame(parent, layer.getParent());
        assertSame(parent, AppContext8.getSelectedLayer());
    }

    @Test
    void namePromptWithNoSelectedLayerMakesATopLayer() throws Exception {
        PackageBase pkg = new PackageBase();
        AppContext8.setActivePackage(pkg);
        // With no selected layer the prompt makes a layer with no parent, the only one in the
        // package.
        AppContext8.setSelectedLayer(null);
        Layer layer = namePromptAnswered("top");
        assertEquals("top", layer.getName());
        assertNull(layer.getParent());
        assertEquals(List.of(layer), pkg.getSettings().getLayers());
    }

    @Test
    void searchBarAppliesTypedTextAndEscResetsIt() throws Exception {
        // Counts the host's onEscape calls, which the Esc action is expected to make once.
        int[] escapes = {0};
        App host = new App() {
            @Override
            public void onEscape() {
                escapes[0]++;
            }
        };
        List<String> events = new ArrayList<>();
        SearchFilterPanel[] panel = new SearchFilterPanel[1];
        KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Gui.onEdt(() -> {
            panel[0] = new SearchFilterPanel(host, new String[0]);
            panel[0].attach(new TreeEventListener() {
                @Override
                public void filterApplied(FilterEvent event) {
                    events.add("applied " + event.getFilter());
                }

                @Override
                public void filterCleared(FilterEvent event) {
                    events.add("cleared");
                }
            });
            JTextField field = panel[0].searchField;
            field.setText("abc");
            // Enter is passed to each key listener directly rather than through the event queue,
            // so the filter is applied before the lambda returns.
            for (KeyListener listener : field.getKeyListeners()) {
                listener.keyPressed(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            }
        });
        // The applied event is expected to carry a null filter for this text.
        assertEquals(List.of("applied null"), events);
        // Esc fires the cleared event and the host's onEscape; afterwards no action is bound to
        // Esc.
        Gui.onEdt(() -> panel[0].getActionForKeyStroke(esc).actionPerformed(null));
        assertEquals(List.of("applied null", "cleared"), events);
        assertEquals(1, escapes[0]);
        assertNull(panel[0].getActionForKeyStroke(esc));
    }

    @Test
    void bindingGroupsFindDuplicatesAndApplyAValue() throws Exception {
        // Two identical Settings children make the one matching pair counted below.
        Item item = new Item(ItemKind.MOUSE_BUTTON_ROTATE, new Messages("name"), new Messages("description"),
                List.of(new Settings(0, false, true, false, false), new Settings(0, false, true, false, false)));
        GroupListPanel[] groups = new GroupListPanel[1];
        Gui.onEdt(() -> groups[0] = new GroupListPanel(List.of(item), "", null));
        assertEquals(1, groups[0].matchPairs());
        // A kind with no group and text that does not parse both return false.
        assertFalse(groups[0].applyValueForKind(ItemKind.MOUSE_BUTTON_PAN, "0:1000;0:0000"));
        assertFalse(groups[0].applyValueForKind(ItemKind.MOUSE_BUTTON_ROTATE, "not a binding"));
        // A valid value for the item's kind is applied on the event thread. It leaves no matching
        // pairs, marks only the first child as first and completes every group.
        Gui.onEdt(() -> assertTrue(groups[0].applyValueForKind(ItemKind.MOUSE_BUTTON_ROTATE, "0:1000;0:0000")));
        assertEquals(0, groups[0].matchPairs());
        assertTrue(groups[0].allGroupsComplete());
        assertTrue(((Settings) item.getChildren().get(0)).isFirst());
        assertFalse(((Settings) item.getChildren().get(1)).isFirst());
    }

    /** Opens the name prompt, types the name and presses OK; returns the layer it made. */
    private static Layer namePromptAnswered(String name) throws Exception {
        JTextField field = new JTextField();
        AtomicReference<Layer> made = new AtomicReference<>();
        // The prompt call is queued with invokeLater rather than onEdt, so the test thread stays
        // free to find the dialog and press OK while the call has not yet returned.
        SwingUtilities.invokeLater(() -> made.set(WindowUtils.showInputDialog(field, new Point(0, 0))));
        JDialog dialog = Gui.waitFor(() -> Gui.showing(JDialog.class));
        Gui.onEdt(() -> {
            field.setText(name);
            // The first button in the content pane is taken as OK.
            Gui.all(dialog.getContentPane(), JButton.class, b -> true).get(0).doClick();
        });
        // Waits until the queued call has returned and stored the layer it made.
        return Gui.waitFor(made::get);
    }
}
