/*
 * Starts the program in console mode in two ways: in this JVM through the test launcher, and in a
 * child JVM with no DISPLAY variable. Both runs must end with LICENCE_REJECTED. The in-process run
 * also checks that an error notice reaches standard error. Each test gets its own temporary home.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A start in console mode: the notices go to the console, and the licence gate ends the run as in the GUI. */
class ConsoleStartTest {

    /**
     * A fresh directory for each test, used as the user home so the program's files don't touch
     * the real one.
     */
    @TempDir
    Path home;

    @Test
    void consoleStartPrintsTheRefusalAndEndsAtTheLicenceGate() {
        // homeAt returns the previous user home, which finally restores.
        String userHome = Gui.homeAt(home);
        InputStream in = System.in;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        StartTest.Launcher launcher = new StartTest.Launcher();
        try {
            AppContext2.setLanguage("en");
            // An empty standard input makes any console prompt read end of input instead of
            // waiting.
            System.setIn(new ByteArrayInputStream(new byte[0]));
            System.setErr(new PrintStream(printed, true));
            // The -console argument selects the console runner.
            assertInstanceOf(ConsoleRunner.class, launcher.createRunner(new String[]{"-console"}));
            BaseLauncher.launch(launcher, new String[]{"-console"});
        } finally {
            System.setIn(in);
            System.setErr(err);
            Gui.restoreHome(userHome);
        }
        assertEquals(ExitCode.LICENCE_REJECTED, launcher.code);
        assertTrue(printed.toString().contains("[ERROR]"), printed.toString());
        // For the bare -console argument, forArguments gives no interaction.
        assertNull(ConsoleInteraction.forArguments(new String[]{"-console"}));
    }

    @Test
    void consoleStartWithNoDisplayEndsAtTheLicenceGate() throws Exception {
        Files.createDirectories(home.resolve("program"));
        // The child's program home gets a settings file that sets the language to en.
        Files.writeString(home.resolve("program").resolve(AppContext2.SETTINGS_FILE), AppContext2.LANGUAGE + "=en");
        // The child gets this JVM's class path plus the test class loader's URLs, so it can load
        // the same classes.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (ConsoleStartTest.class.getClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                cp.append(File.pathSeparator).append(Path.of(url.toURI()));
            }
        }
        // The child is pointed at the temporary home and program directory, and its merged output
        // goes to log.txt for the failure message.
        ProcessBuilder start = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", cp.toString(), "-Duser.home=" + home,
                "-D" + AppContext2.HOME_PROPERTY + "=" + home.resolve("program"), MainLauncher.class.getName(),
                "-console").directory(home.toFile()).redirectErrorStream(true)
                .redirectOutput(home.resolve("log.txt").toFile());
        // With DISPLAY removed, the child has no X display.
        start.environment().remove("DISPLAY");
        Process p = start.start();
        // Closing the child's standard input gives it end of input at once.
        p.getOutputStream().close();
        // waitFor returns false if the child is still running after 60 seconds.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // The exit status is compared with the ordinal of the enum constant.
        assertEquals(ExitCode.LICENCE_REJECTED.ordinal(), p.exitValue(), Files.readString(home.resolve("log.txt")));
    }
}
