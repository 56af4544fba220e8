/*
 * Drives a non-modal ItemListDialog on the Swing event thread and checks what its item list shows
 * and what its context menu does. setUp adds one file item to the session list, which it reads
 * reflectively from AppContext8, clears the current item, opens the dialog and keeps the first
 * JList found in it. The tests look items up in that list's model by identity, change the
 * selection and send a popup-trigger press. They then check the detail labels, the current item
 * and the file's trash flag. tearDown disposes every window, empties the session files and clears
 * the current item, so each test starts from the same state.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemListDialogTest {

    @TempDir
    Path dir;

    private FileItem file;
    private ItemListDialog dialog;
    private JList<?> list;

    @BeforeEach
    void setUp() throws Exception {
        // Creates the App singleton only when no earlier test made one, so repeated setUp calls
        // reuse the same instance.
        if (App.getInstance() == null) {
            new App();
        }
        // Nothing is ever written at this path; the tests only compare the item itself and the
        // path it reports.
        file = new FileItem(dir.resolve("site.e57"));
        sessionFiles().add(file);
        AppContext8.current().setCurrentItem(null);
        Gui.onEdt(() -> {
            dialog = new ItemListDialog(null, "", false);
            dialog.pack();
            dialog.setVisible(true);
            // Takes the first JList in the content pane, so the tests rely on the item list being
            // the first one found.
            list = Gui.all(dialog.getContentPane(), JList.class, l -> true).get(0);
        });
    }

    /** The files AppContext8 lists with the environment (the list Gui.clearSessionFiles empties). */
    @SuppressWarnings("unchecked")
    private static List<FileItem> sessionFiles() throws ReflectiveOperationException {
        // The field is private, so it is opened by reflection; get(null) works only because the
        // field is static.
        java.lang.reflect.Field field = AppContext8.class.getDeclaredField("files");
        field.setAccessible(true);
        return (List<FileItem>) field.get(null);
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
        Gui.clearSessionFiles();
        AppContext8.current().setCurrentItem(null);
    }

    /** The environment and the files are listed, the environment chosen; choosing the file shows its path. */
    @Test
    void listsEnvironmentAndFilesAndShowsTheDetails() throws Exception {
        Gui.onEdt(() -> {
            assertSame(Environment.getInstance(), list.getModel().getElementAt(0));
            assertTrue(indexOf(file) > 0);
            assertSame(Environment.getInstance(), list.getSelectedValue());
            list.setSelectedIndex(indexOf(file));
            assertTrue(Gui.all(dialog.getContentPane(), JLabel.class,
                    l -> String.valueOf(file.getPath()).equals(l.getText())).size() == 1);
        });
    }

    /**
     * The popup trigger on a file opens its menu: open, apply and the trash entry; apply makes it the current item,
     * the trash entry moves it to the trash.
     */
    @Test
    void contextMenuAppliesAndTrashesTheFile() throws Exception {
        Gui.onEdt(() -> {
            list.setSelectedIndex(indexOf(file));
            // The last argument marks the press as a popup trigger at (5, 5) with one click and no
            // modifiers; the file is selected first so the menu that opens belongs to it.
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1,
                    true));
        });
        // The popup can appear after the EDT task has returned, so the test polls the layered pane
        // until a showing JPopupMenu is found.
        JPopupMenu menu = Gui.waitFor(() -> {
            List<JPopupMenu> shown = Gui.all(dialog.getLayeredPane(), JPopupMenu.class, JPopupMenu::isShowing);
            return shown.isEmpty() ? null : shown.get(0);
        });
        Gui.onEdt(() -> {
            List<JMenuItem> items = Gui.all(menu, JMenuItem.class, i -> true);
            assertEquals(3, items.size());
            // Index 1 is apply and index 2 the trash entry, following the menu's order; index 0,
            // open, is not clicked.
            items.get(1).doClick();
            assertSame(file, AppContext8.current().getCurrentItem());
            items.get(2).doClick();
            assertTrue(file.isInTrash());
        });
    }

    private int indexOf(Object item) {
        // Compares by identity rather than equals and returns -1 when the item is absent, so
        // indexOf(file) > 0 fails cleanly instead of throwing.
        for (int i = 0; i < list.getModel().getSize(); i++) {
            if (list.getModel().getElementAt(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
