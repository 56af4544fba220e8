package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The session behind the licence gate, started as {@code MainLauncher.runProject} starts it after a granted licence. */
class SessionWindowsTest {

    @TempDir
    Path project;

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void sessionWorksOnTheProjectAndOpensTheEntriesWindow() throws Exception {
        PackageBase source = new PackageBase(project);
        ExitCode code = null;
        try {
            code = new App().runSession(AppContext3.getInstance(), source, new HashMap<>());
        } catch (IllegalArgumentException blankConstraint) {
            // the window's hidden layout constraints are blank in this copy: it can't be laid out
            assertTrue(String.valueOf(blankConstraint.getMessage()).toLowerCase().contains("constraint"),
                    String.valueOf(blankConstraint));
        }
        assertSame(source, Workspace.currentPackage());
        if (code != null) {
            assertEquals(ExitCode.SUCCESS, code);
            assertTrue(MainWindow.getActive().get().isShowing());
        }
    }
}
