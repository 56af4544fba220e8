/*
 * Runs the program's start on a background thread through a launcher subclass that keeps the exit
 * code instead of ending the JVM, while the test thread keeps answering whatever dialogs are
 * showing until that thread ends. Before all tests the home folder is moved to a JUnit temporary
 * folder, and after all tests it is put back, so settings and the log are written there. The first
 * test starts twice to show that the language is asked for once and saved. The second test checks
 * where the log file is created.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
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

    /**
     * Static and shared by both tests, so the second start in the first test finds the settings
     * that the first start wrote.
     */
    @TempDir
    static Path home;
    /**
     * The value Gui.homeAt returned, kept so that restore can hand it back to Gui.restoreHome.
     */
    private static String userHome;

    /** The program's launcher, except that the exit code is kept rather than passed to System.exit. */
    static class Launcher extends MainLauncher {
        /**
         * Null until handleExitCode runs, so start returns null if the launch ends without calling
         * it.
         */
        ExitCode code;

        @Override
        protected void handleExitCode(ExitCode exitCode) {
            code = exitCode;
            deleteTempFile();
        }
    }

    @BeforeAll
    static void programFolder() {
        // Has to run before any start or prepareLogDirectory call, so that the program folder
        // resolves under the temporary folder.
        userHome = Gui.homeAt(home);
    }

    @AfterAll
    static void restore() {
        Gui.restoreHome(userHome);
    }

    /**
     * Starts the program; a watcher answers the language dialog (when it comes), closes the licence window as its
     * close button does, and closes the notices.
     */
    private static ExitCode start(AtomicBoolean languageAsked, AtomicBoolean licenceShown, String... args)
            throws Exception {
        Launcher launcher = new Launcher();
        // The launch gets its own thread so that this thread stays free to answer the dialogs it
        // opens.
        Thread run = new Thread(() -> BaseLauncher.launch(launcher, args));
        run.start();
        // Licence dialogs already told to close. A dialog stays showing over several passes, and
        // this set makes sure each one gets a single closeDialog.
        Set<MainDialog> closed = new HashSet<>();
        while (run.isAlive()) {
            // Each pass reads the window list on the event thread and waits until the pass is
            // finished.
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    // Windows that are hidden or are not dialogs, such as frames, are skipped.
                    if (!window.isShowing() || !(window instanceof JDialog dialog)) {
                        continue;
                    }
                    if (dialog instanceof LanguageDialog language) {
                        languageAsked.set(true);
                        // Clicks the default button, which accepts the language already selected.
                        language.getRootPane().getDefaultButton().doClick();
                    } else if (dialog instanceof MainDialog licence) {
                        licenceShown.set(true);
                        if (closed.add(licence)) {
                            // Queued rather than called directly, so that this pass over the
                            // window list finishes before the dialog closes.
                            SwingUtilities.invokeLater(licence::closeDialog);
                        }
                    } else {
                        // Any other dialog, such as a notice, is simply disposed.
                        dialog.dispose();
                    }
                }
            });
            // Waits up to 100 ms for the launch to finish, then scans the windows again; the loop
            // ends once the launch thread has died.
            run.join(100);
        }
        // Disposes whatever is left so the next start begins with no windows.
        Gui.disposeAll();
        return launcher.code;
    }

    @Test
    void firstStartAsksTheLanguageKeepsItAndEndsAtTheLicenceGate() throws Exception {
        AtomicBoolean asked = new AtomicBoolean();
        AtomicBoolean licenceWindow = new AtomicBoolean();
        assertEquals(ExitCode.LICENCE_REJECTED, start(asked, licenceWindow));
        assertTrue(asked.get());
        assertTrue(licenceWindow.get(), "no licence: the licence window is shown before the run ends refused");
        assertFalse(AppContext2.getLanguage().isEmpty());
        // Reads the settings again from disk, so the next assertion shows the choice was saved and
        // not only held in memory.
        AppContext2.reload();
        assertFalse(AppContext2.getLanguage().isEmpty(), "the choice is in the settings file");

        AtomicBoolean askedAgain = new AtomicBoolean();
        // Uses the same temporary home, so the saved language is found and no dialog should ask
        // for it.
        assertEquals(ExitCode.LICENCE_REJECTED, start(askedAgain, new AtomicBoolean()));
        assertFalse(askedAgain.get(), "a second start keeps the language");
    }

    @Test
    void theStartsLogIsKeptInTheProgramFolder() {
        // Calls only the log preparation, without a full start.
        new Launcher().prepareLogDirectory();
        assertTrue(Files.exists(AppContext2.getHomeDir().resolve("app.log")));
        assertFalse(Files.exists(home.resolve("app.log")), "not in the user's home");
    }
}
