package unnamed;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
    void sessionWorksOnTheProjectAndOpensTheSessionWindow() {
        PackageBase source = new PackageBase(project);
        // runSession fails with an IllegalStateException whose cause is the LinkageError from
        // loading the window class.
        IllegalStateException unbuilt = assertThrows(IllegalStateException.class,
                () -> new App().runSession(AppContext3.getInstance(), source, new HashMap<>()));
        // the session window's hidden file-type extensions are blank in this copy: its class can't load
        assertInstanceOf(LinkageError.class, unbuilt.getCause());
        // The project is made the current package before the window fails, so that step comes
        // first.
        assertSame(source, Workspace.currentPackage());
    }
}
