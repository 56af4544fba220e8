package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A start in console mode: the notices go to the console, and the licence gate ends the run as in the GUI. */
class ConsoleStartTest {

    @TempDir
    Path home;

    @Test
    void consoleStartPrintsTheRefusalAndEndsAtTheLicenceGate() {
        String userHome = Gui.homeAt(home);
        InputStream in = System.in;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        StartTest.Launcher launcher = new StartTest.Launcher();
        try {
            AppContext2.setLanguage("en");
            System.setIn(new ByteArrayInputStream(new byte[0]));
            System.setErr(new PrintStream(printed, true));
            assertInstanceOf(ConsoleRunner.class, launcher.createRunner(new String[]{"-console"}));
            BaseLauncher.launch(launcher, new String[]{"-console"});
        } finally {
            System.setIn(in);
            System.setErr(err);
            Gui.restoreHome(userHome);
        }
        assertEquals(ExitCode.LICENCE_REJECTED, launcher.code);
        assertTrue(printed.toString().contains("[ERROR]"), printed.toString());
        assertNull(ConsoleInteraction.forArguments(new String[]{"-console"}));
    }
}
