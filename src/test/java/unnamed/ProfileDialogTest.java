/*
 * Opens a profile dialog before each test over a two-entry document, with parent entry "a" as the
 * row shown, and checks what the dialog hands back. showAndGet runs on a pool thread through
 * supplyAsync, so the future shown completes with the dialog's result once the dialog closes, and
 * each test waits on it with get.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The profile dialog over the front end's profile document: favourite, row size and OK give the entry back;
 * Save closes it without a result.
 */
class ProfileDialogTest {

    @TempDir
    Path home;
    private ProfileDialog dialog;
    private Result entry;
    private CompletableFuture<Result> shown;

    @BeforeEach
    void open() throws Exception {
        System.setProperty(AppContext2.HOME_PROPERTY, home.toString());
        AppContext2.reload();
        App app = new App();
        entry = new Result("a", "alpha", "Alpha", null);
        TreeNode node = new TreeNode(entry);
        app.getDocument().getRoot().addChild(node);
        node.addChild(new TreeNode(new Result("b", "beta", "Beta", null)));
        Gui.onEdt(() -> dialog = new ProfileDialog(null, app, AppContext3.getInstance(), new ResourceLocator(),
                new Row("a")).build());
        // showAndGet blocks until the dialog closes, hence the pool thread; open returns only
        // after waitFor sees the dialog showing.
        shown = CompletableFuture.supplyAsync(dialog::showAndGet);
        Gui.waitFor(() -> dialog.isShowing() ? dialog : null);
    }

    @AfterEach
    void close() throws Exception {
        System.clearProperty(AppContext2.HOME_PROPERTY);
        AppContext2.reload();
        Gui.disposeAll();
    }

    private <T> T field(String name) throws Exception {
        // Reads a private field declared by ProfileDialog itself, taken from the dialog of the
        // current test.
        java.lang.reflect.Field f = ProfileDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        T value = (T) f.get(dialog);
        return value;
    }

    @Test
    void favouriteRowSizeAndOkReturnTheEntry() throws Exception {
        // Before any click, the result is already the entry of the row the dialog was opened on.
        assertSame(entry, dialog.getResult());
        Gui.onEdt(() -> {
            try {
                this.<JButton>field("favoriteButton").doClick();
                this.<JRadioButton>field("largeRadio").doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertTrue(entry.isFavorite());
        // The large row size gives the tree table a row height of 39.
        assertEquals(39, this.<TreeTable>field("treeTable").getRowHeight());
        Gui.onEdt(() -> dialog.getRootPane().getDefaultButton().doClick());
        // The default button is OK; get blocks until showAndGet returns the entry.
        assertSame(entry, shown.get());
    }

    @Test
    void saveClosesWithoutResult() throws Exception {
        // exportAndClose closes with no result, so the future completes with null and the dialog
        // is no longer displayable.
        Gui.onEdt(() -> ((ProfileDialog) dialog).exportAndClose());
        assertNull(shown.get());
        assertTrue(!dialog.isDisplayable());
    }
}
