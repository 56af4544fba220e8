/*
 * Checks that the panel judges a folder as empty from what the folder holds when asked, not when
 * it was selected: an empty temporary folder counts as empty, and after one file is written into
 * it the same panel reports it as not empty.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathChooserPanel2Test {

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void anEmptySelectedFolderIsReportedAsEmpty(@TempDir Path dir) throws Exception {
        // A one-element array lets the lambda run on the event thread hand the new panel back to
        // the test.
        PathChooserPanel2[] panel = new PathChooserPanel2[1];
        Gui.onEdt(() -> panel[0] = new PathChooserPanel2(null, "", "", "", "", "", true, false, false));
        Gui.onEdt(() -> panel[0].setSelectedPath(dir));
        assertTrue(panel[0].isEmptyDirectory());
        Files.writeString(dir.resolve("scan.txt"), "");
        assertFalse(panel[0].isEmptyDirectory());
    }
}
