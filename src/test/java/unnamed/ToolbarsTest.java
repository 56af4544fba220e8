/*
 * Drives two main-window toolbars on the Swing event thread and checks what their buttons do. Each
 * test first creates an anonymous App whose dispatch records the values of a single command into a
 * list. It then builds the toolbar, clicks its buttons and compares the recorded values once the
 * GUI work is done. The first test checks that the create button sends the create-mode command and
 * that its text follows the target of the item carried by a content-modified event. The second
 * opens a file through the patch toolbar and the native file chooser, then edits it, saves it,
 * selects its view and toggles demolition. It also checks that a file whose bytes could not be
 * read is left as it was.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import options.ViewOption;
import patch.PatchManager;

/** The toolbars of the main window: each button runs its command. */
class ToolbarsTest {

    @AfterEach
    void close() throws Exception {
        // Runs after each test, so windows left by one test are disposed before the next starts.
        Gui.disposeAll();
    }

    @Test
    void createButtonSetsTheCreateModeAndShowsTheItemsTarget() throws Exception {
        // The list is filled from dispatch, which may run on the event thread, and read on the
        // test thread, so it is a concurrent list.
        List<Object> modes = new CopyOnWriteArrayList<>();
        new App() {
            @Override
            public void dispatch(Command command, Object value) {
                if (command == Command.SET_ITEM_CREATE_MODE_CLASS) {
                    modes.add(value);
                }
            }
        };
        Gui.onEdt(() -> {
            CreateItemToolbar bar = new CreateItemToolbar(new AppContext10(null, null), 32);
            // The create button is the toolbar's first component.
            JButton button = (JButton) bar.getComponent(0);
            button.doClick();
            NodeTarget target = new NodeTarget() {
                @Override
                public String getLabel(boolean full) {
                    return full ? "level/room" : "room";
                }

                @Override
                public Model getLevel() {
                    return null;
                }

                @Override
                public boolean isMarked() {
                    return false;
                }

                @Override
                public ImageItem getImage() {
                    return null;
                }

                @Override
                public Object getValue(Object key) {
                    return null;
                }

                @Override
                public void setValue(Object key, Object value, boolean notify) {
                }
            };
            ImageItem item = new ImageItem("a", null, 1, 1) {
                @Override
                public NodeTarget getTarget() {
                    return target;
                }
            };
            // CONTENT_MODIFIED is a shared constant whose item field is set directly, so it is put
            // back to null below before the test ends.
            ModelEvent.CONTENT_MODIFIED.item = item;
            bar.update(ModelEvent.CONTENT_MODIFIED);
            // With an item whose target is set, the button shows the target's full label
            // ("level/room"), not the short one.
            assertEquals("level/room", button.getText());
            ModelEvent.CONTENT_MODIFIED.item = null;
            bar.update(ModelEvent.CONTENT_MODIFIED);
            assertEquals("", button.getText());
        });
        // The create-mode command was sent twice in the steps above, first with null and then with
        // an empty string. Arrays.asList is used because List.of rejects null elements.
        assertEquals(Arrays.asList(null, ""), modes);
    }

    @Test
    void patchFileButtonsOpenSaveViewAndToggleDemolition(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("a.js"), "one");
        List<Object> updates = new CopyOnWriteArrayList<>();
        new App() {
            @Override
            public void dispatch(Command command, Object value) {
                if (command == Command.UPDATE_3DVIEW) {
                    updates.add(value);
                }
            }
        };
        // A one-slot array lets the lambda run on the event thread hand the toolbar back to the
        // test thread.
        ModelFileToolBar[] bar = new ModelFileToolBar[1];
        Gui.onEdt(() -> bar[0] = new ModelFileToolBar(new AppContext10(null, null), new bibliothek.util.Path("files"),
                new PropertyMap()));
        // Buttons are taken in the toolbar's order with view tabs left out; the indices 1 to 4
        // used below refer to this list.
        List<AbstractButton> buttons = Gui.all(bar[0].getToolBar(), AbstractButton.class, b -> !(b instanceof ViewTab));
        // The click is queued without waiting, so the test thread can go on to answer the file
        // chooser that the click opens.
        SwingUtilities.invokeLater(() -> buttons.get(4).doClick());
        PatchManager manager = PatchManager.getInstance();
        Gui.chooseNative(file.toFile(), () -> manager.getOpenFiles().contains(file.toFile()));
        // Blocks until the manager lists the file as open, which happens only after the chooser
        // has returned it.
        Gui.waitFor(() -> manager.getOpenFiles().contains(file.toFile()) ? manager : null);
        Gui.onEdt(() -> {
            assertEquals("one", manager.getPatchView().getText());
            Gui.all(manager.getPatchView().getComponent(), javax.swing.JTextArea.class,
                    t -> true).get(0).setText("two");
            // Button 2 saves the edited text, button 1 selects the patch view, and button 3
            // toggles demolition; the asserts after this block check each result.
            buttons.get(2).doClick();
            buttons.get(1).doClick();
            assertSame(manager.getPatchView(), bar[0].getViews().getSelectedView());
            buttons.get(3).doClick();
        });
        assertEquals("two", Files.readString(file));
        // These bytes are ones the patch view fails to read as text, as the message of the assert
        // below states.
        byte[] latin1 = {'c', (byte) 0xE9};
        Path unreadable = Files.write(dir.resolve("b.js"), latin1);
        Gui.onEdt(() -> {
            manager.openFile(unreadable.toFile());
            buttons.get(2).doClick();
        });
        // Saving a view that failed to load must leave the file's bytes exactly as they were.
        assertArrayEquals(latin1, Files.readAllBytes(unreadable), "a file that could not be read is not saved over");
        assertTrue(ViewOption.DEMOLITION.isEnabled());
        // The demolition toggle sent exactly one 3D-view update, and that update carried the
        // option itself.
        assertEquals(List.of(ViewOption.DEMOLITION), updates);
        // The option is global, so it is switched back off once checked.
        ViewOption.DEMOLITION.setEnabled(false);
    }
}
