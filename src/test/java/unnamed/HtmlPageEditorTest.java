/*
 * Opens an HTML page from a file in an HtmlPageEditor on the event thread, then checks that
 * reloading afterwards does not throw even though the page has no node.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HtmlPageEditorTest {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    /** A page opened from a file has no node: a reload after it finds nothing to reload and goes on. */
    @Test
    void reloadAfterOpeningAFileKeepsGoing(@TempDir Path dir) throws Exception {
        Path page = Files.writeString(dir.resolve("page.html"), "<html><body>page</body></html>");
        App app = new App();
        AtomicReference<HtmlPageEditor> editor = new AtomicReference<>();
        // The editor is built and driven on the event thread, as Swing components require.
        Gui.onEdt(() -> editor.set(new HtmlPageEditor(null, app)));
        Gui.onEdt(() -> editor.get().openFile(page));
        assertNull(editor.get().getNode());
        assertDoesNotThrow(() -> Gui.onEdt(editor.get()::reloadPage));
    }
}
