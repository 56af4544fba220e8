package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's start as {@code MainLauncher.main} runs it, with the exit code kept instead of ending the JVM.
 * The licence stand-in refuses, so every start ends at the licence gate.
 */
class StartTest {

    @TempDir
    static Path home;
    private static String userHome;

    /** The program's launcher, except that the exit code is kept rather than passed to System.exit. */
    static class Launcher extends MainLauncher {
        ExitCode code;

        @Override
        protected void handleExitCode(ExitCode exitCode) {
            code = exitCode;
            deleteTempFile();
        }
    }

    @BeforeAll
    static void programFolder() {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        System.setProperty(AppContext2.HOME_PROPERTY, home.resolve("program").toString());
    }

    @AfterAll
    static void restore() {
        System.setProperty("user.home", userHome);
        System.clearProperty(AppContext2.HOME_PROPERTY);
    }

    /** Starts the program; a watcher answers the language dialog (when it comes) and closes the licence notice. */
    private static ExitCode start(AtomicBoolean languageAsked, String... args) throws Exception {
        Launcher launcher = new Launcher();
        Thread run = new Thread(() -> BaseLauncher.launch(launcher, args));
        run.start();
        while (run.isAlive()) {
            SwingUtilities.invokeAndWait(() -> {
                LanguageDialog language = Gui.showing(LanguageDialog.class);
                if (language != null) {
                    languageAsked.set(true);
                    language.getRootPane().getDefaultButton().doClick();
                }
                JDialog notice = Gui.showing(JDialog.class);
                if (notice != null && !(notice instanceof LanguageDialog)) {
                    notice.dispose();
                }
            });
            run.join(100);
        }
        return launcher.code;
    }

    @Test
    void firstStartAsksTheLanguageKeepsItAndEndsAtTheLicenceGate() throws Exception {
        AtomicBoolean asked = new AtomicBoolean();
        assertEquals(ExitCode.LICENCE_REJECTED, start(asked));
        assertTrue(asked.get());
        assertFalse(AppContext2.getLanguage().isEmpty());
        AppContext2.reload();
        assertFalse(AppContext2.getLanguage().isEmpty(), "the choice is in the settings file");

        AtomicBoolean askedAgain = new AtomicBoolean();
        assertEquals(ExitCode.LICENCE_REJECTED, start(askedAgain));
        assertFalse(askedAgain.get(), "a second start keeps the language");
    }
}
