/*
 * Drives the program's licence paths the way the program reaches them: the launcher, the licence
 * window, the key dialog, the edition chooser and the licence validators. run starts each path on
 * its own thread while the test thread polls the showing dialogs on the EDT and answers them
 * through a handler. home is one temporary folder set as user home for the whole class and
 * restored after all tests. Each MainDialog seen is recorded in shown for release. Handlers close
 * each main dialog once through closeOnce and dispose the other dialogs, often keeping their
 * messages or labels for the assertions.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.license4j.ValidationStatus;

/**
 * The licence window and the licence checks, reached as the program reaches them. The licence stand-in refuses
 * every licence and activation. An unlicensed {@link MainDialog} ends the JVM when disposed, so each one shown is
 * closed with its close action and given a licence text before it is disposed ({@link #release}).
 */
class LicenceTest {

    @TempDir
    static Path home;
    /**
     * The user home in force before the change, as returned by Gui.homeAt, so restore can put it
     * back.
     */
    private static String userHome;
    /**
     * run adds each MainDialog the first time it shows; release works through this list.
     */
    private final List<MainDialog> shown = new ArrayList<>();

    @BeforeAll
    static void programFolder() {
        userHome = Gui.homeAt(home);
    }

    @AfterAll
    static void restore() {
        Gui.restoreHome(userHome);
    }

    /** The licence window is not shown on the console: a console front end left by another test is closed. */
    @BeforeEach
    void noConsole() {
        // Checks each registered context and closes only those of the console type; the other
        // contexts stay open.
        AppContext7.forEachContext(env -> {
            if (env instanceof ConsoleRunner) {
                env.close();
            }
        });
    }

    @AfterEach
    void release() throws Exception {
        // The licence is set before disposeAll runs; swapping these two steps would dispose
        // dialogs that still have no licence.
        Gui.onEdt(() -> shown.forEach(dialog -> dialog.license = new Config2(dialog.context, "released")));
        Gui.disposeAll();
        // Resets the edition LevelChecker checks to UNDEFINED and unregisters the session licence,
        // so the next test starts unlicensed.
        LevelChecker.check(EdfMode.UNDEFINED);
        AppContext3.getInstance().registerConfig(null);
        // Deletes the licence folder with its files, so a file written by one test is not found by
        // the next.
        FileUtils.deleteDirectory(AppContext3.getInstance().getLicensePath().toFile());
    }

    /** Runs {@code action} on a thread; until it ends, {@code handler} gets each showing dialog on the EDT. */
    private void run(Runnable action, Consumer<JDialog> handler) throws Exception {
        Thread thread = new Thread(action);
        thread.start();
        // The action can block on dialogs, so the loop allows it 30 seconds and fails with "timed
        // out" after that.
        long deadline = System.currentTimeMillis() + 30_000;
        while (thread.isAlive()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            // Every pass scans all windows, so a dialog still showing on the next pass reaches the
            // handler again; the handlers' flags and closeOnce make those repeats harmless.
            Gui.onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog dialog && dialog.isShowing()) {
                        if (dialog instanceof MainDialog main && !shown.contains(main)) {
                            shown.add(main);
                        }
                        handler.accept(dialog);
                    }
                }
            });
            // Waits up to 100 ms for the thread to end before polling again.
            thread.join(100);
        }
    }

    /**
     * Returns the dialog only when none of the windows it owns is showing, otherwise null, so
     * handlers act only on a main dialog that has nothing open over it.
     */
    private static JDialog top(JDialog dialog) {
        for (Window owned : dialog.getOwnedWindows()) {
            if (owned.isShowing()) {
                return null;
            }
        }
        return dialog;
    }

    private static List<JButton> buttons(JDialog dialog, String command) {
        // Matches visible buttons by their action command, such as the name of ACTIVATE_LICENSE.
        return Gui.all(dialog.getContentPane(), JButton.class, b -> b.isVisible() && command.equals(b.getActionCommand()));
    }

    /** A licence given as text (licence4j provider), registered in the session and opened in the licence window. */
    private Config2 textLicence() {
        AppContext3 ctx = AppContext3.getInstance();
        Config2 licence = new Config2(ctx, "a licence text");
        ctx.registerConfig(licence);
        return licence;
    }

    private static void closeOnce(MainDialog dialog, boolean[] closed) {
        // The array flag makes the close happen once even though the handler sees the dialog on
        // many passes; invokeLater keeps closeDialog from running inside the polling task.
        if (!closed[0]) {
            closed[0] = true;
            SwingUtilities.invokeLater(dialog::closeDialog);
        }
    }

    /**
     * Records the exit code in code and deletes the temporary file; the superclass's handler is
     * not called.
     */
    static class Start extends MainLauncher {
        ExitCode code;

        @Override
        protected void handleExitCode(ExitCode exitCode) {
            code = exitCode;
            deleteTempFile();
        }
    }

    @Test
    void startWithoutLicenceShowsTheLicenceWindowThenEndsRefused() throws Exception {
        Start start = new Start();
        boolean[] closed = {false};
        AtomicReference<Window> link = new AtomicReference<>();
        // The language dialog is accepted with its default button, the licence window is closed
        // once, and any other dialog is disposed; a dialog owned by the licence window is also
        // kept in link.
        run(() -> BaseLauncher.launch(start, new String[0]), dialog -> {
            if (dialog instanceof LanguageDialog language) {
                language.getRootPane().getDefaultButton().doClick();
            } else if (dialog instanceof MainDialog main) {
                closeOnce(main, closed);
            } else {
                if (dialog.getOwner() instanceof MainDialog) {
                    link.set(dialog);
                }
                dialog.dispose();
            }
        });
        assertEquals(ExitCode.LICENCE_REJECTED, start.code);
        assertEquals(1, shown.size(), "the licence window was shown");
        // With no licence registered before launch, the licence window's licence has this provider
        // type.
        assertEquals(ProviderType.CRYPTLEX, shown.get(0).license.getProviderType());
        assertNotNull(link.get(), "closing it shows where a licence is requested");
    }

    @Test
    void licenceWindowShowsNotActivatedAndActivateShowsTheRefusal() throws Exception {
        Config2 licence = textLicence();
        boolean[] closed = {false};
        AtomicReference<String> refusal = new AtomicReference<>();
        AtomicReference<Boolean> hardwareShown = new AtomicReference<>();
        run(() -> Launcher.showMainWindow(null, AppContext3.getInstance()), dialog -> {
            if (dialog instanceof MainDialog main && top(main) != null) {
                // First stage: wait for a text field showing the licence's hardware id, then click
                // activate once; setting hardwareShown stops further clicks.
                if (hardwareShown.get() == null) {
                    if (!Gui.all(main.getContentPane(), JTextField.class,
                            f -> f.getText().equals(licence.getHardwareId())).isEmpty()) {
                        hardwareShown.set(true);
                        JButton activate = buttons(main, ActionType.ACTIVATE_LICENSE.name()).get(0);
                        SwingUtilities.invokeLater(activate::doClick);
                    }
                } else if (refusal.get() != null) {
                    closeOnce(main, closed);
                }
            } else if (!(dialog instanceof MainDialog)) {
                if (dialog.getOwner() instanceof MainDialog main) {
                    // The refusal is read from the licence window's error label when a dialog it
                    // owns appears, before that dialog is disposed.
                    refusal.set(main.errorLabel.getText());
                }
                dialog.dispose();
            }
        });
        assertEquals("ACTIVATION_FAILED", refusal.get());
        assertFalse(licence.isActivated());
        assertFalse(licence.isValid());
    }

    @Test
    void aKeyIsEnteredThroughTheKeyDialogAndRefused() throws Exception {
        Config2 licence = new Config2(AppContext3.getInstance(), Product.MYSURVEYAPPLICATION);
        AppContext3.getInstance().registerConfig(licence);
        boolean[] closed = {false};
        boolean[] imported = {false};
        AtomicReference<Boolean> okWhenEmpty = new AtomicReference<>();
        List<String> errors = new ArrayList<>();
        run(() -> Launcher.showMainWindow(null, AppContext3.getInstance()), dialog -> {
            if (dialog instanceof MainDialog main && top(main) != null) {
                // The import button is clicked once; the window is closed only after an error
                // message has been collected.
                if (!imported[0]) {
                    imported[0] = true;
                    SwingUtilities.invokeLater(main.importButton::doClick);
                } else if (!errors.isEmpty()) {
                    closeOnce(main, closed);
                }
            } else if (dialog instanceof KeyEntryDialog keys) {
                // The field is emptied first to record whether OK is enabled with no key, then a
                // key is typed and confirmed.
                keys.keyField.setText("");
                okWhenEmpty.set(keys.okButton.isEnabled());
                keys.keyField.setText("ABCD-1234");
                keys.okButton.doClick();
            } else if (!(dialog instanceof MainDialog)) {
                // Only option-pane dialogs carry a message, and their content pane's first
                // component is the JOptionPane.
                if (dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                    errors.add(String.valueOf(pane.getMessage()));
                }
                dialog.dispose();
            }
        });
        assertFalse(okWhenEmpty.get(), "no key, no OK");
        assertEquals("LICENSE_INVALID", errors.get(0));
        // The entered key stays on the licence even though validation refused it.
        assertEquals("ABCD-1234", licence.getKey());
        assertFalse(licence.isValid());

        KeyEntryDialog cancelled = new KeyEntryDialog(null);
        Gui.onEdt(() -> {
            cancelled.keyField.setText("ABCD");
            cancelled.cancel();
        });
        // Cancelling gives result 2 even though text had been typed into the field.
        assertEquals(2, cancelled.getResult());
        cancelled.dispose();
    }

    @Test
    void withAnAdvancedLicenceTheEditionIsChosenAndStored() throws Exception {
        Config2 licence = textLicence();
        Files.createDirectories(AppContext3.getInstance().getLicensePath());
        boolean[] closed = {false};
        boolean[] imported = {false};
        run(() -> Launcher.showMainWindow(null, AppContext3.getInstance()), dialog -> {
            if (dialog instanceof MainDialog main && top(main) != null) {
                if (!imported[0]) {
                    imported[0] = true;
                    SwingUtilities.invokeLater(main.importButton::doClick);
                } else {
                    closeOnce(main, closed);
                }
            } else if (dialog instanceof EdfChoiceDialog choice) {
                // Picks the advanced edition and confirms with the default button; the licence
                // must then report EDFAVANCEE.
                choice.advancedButton.doClick();
                choice.getRootPane().getDefaultButton().doClick();
            } else if (!(dialog instanceof MainDialog)) {
                dialog.dispose();
            }
        });
        assertEquals(EdfMode.EDFAVANCEE, licence.getLicenseMode());
    }

    @Test
    void validateLicenseRefusesWithoutFileAndWithARefusedFile() throws Exception {
        AppContext3 ctx = AppContext3.getInstance();
        ctx.registerConfig(new Config2(ctx, "session licence"));
        LicenseManager2 manager = new LicenseManager2(Product.MYSURVEYAPPLICATION);
        AtomicReference<Boolean> window = new AtomicReference<>(false);
        AtomicReference<Boolean> result = new AtomicReference<>();
        // Every dialog is disposed without an answer; with no licence file validation returns
        // false and keeps no licence.
        run(() -> result.set(manager.validateLicense(ctx, false)), dialog -> dialog.dispose());
        assertFalse(result.get());
        assertNull(manager.getLicense(), "no licence file");

        File file = manager.getOnlineLicenseFile();
        // Writes the online licence file with the EXPERT code as its header and some content;
        // writeLicenseFile must report success.
        assertTrue(manager.writeLicenseFile(file, EdfMode.EXPERT.getCode(), "licence content"));
        boolean[] closed = {false};
        AtomicReference<String> warning = new AtomicReference<>();
        run(() -> result.set(manager.validateLicense(ctx, false)), dialog -> {
            if (dialog instanceof MainDialog main) {
                window.set(true);
                closeOnce(main, closed);
            } else {
                if (dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                    // compareAndSet keeps only the first option-pane message, whichever panes the
                    // handler sees afterwards.
                    warning.compareAndSet(null, String.valueOf(pane.getMessage()));
                }
                dialog.dispose();
            }
        });
        // The edition is read from the file's header even though the licence itself is refused.
        assertEquals(EdfMode.EXPERT, manager.getActiveLicenseType(), "read back from the file's header");
        assertEquals(ValidationStatus.LICENSE_INVALID, manager.getLicense().getValidationStatus());
        assertTrue(warning.get().contains(ValidationStatus.LICENSE_INVALID.toString()));
        assertTrue(window.get(), "the licence window opened");
        assertFalse(result.get(), "a file naming an edition is still refused");
    }

    @Test
    void projectLicenceIsRefusedWithoutAndWithALicenceFile() throws Exception {
        Path folder = Files.createDirectories(home.resolve("project"));
        ExtensionPackage pkg = new ExtensionPackage(folder);
        // Before usable is set, the validator accepts the package without a licence.
        assertTrue(new LicenseValidator2(null, AppContext2.getInstance(), pkg).isValid(), "an open package");

        // a package protected for reading (nothing in this copy reads that from the package's files)
        Field usable = ExtensionPackage.class.getDeclaredField("usable");
        usable.setAccessible(true);
        usable.set(pkg, true);
        List<String> messages = new ArrayList<>();
        Consumer<JDialog> note = dialog -> {
            if (dialog.getContentPane().getComponent(0) instanceof JOptionPane pane) {
                messages.add(String.valueOf(pane.getMessage()));
            }
            dialog.dispose();
        };
        AtomicReference<LicenseValidator2> validator = new AtomicReference<>();
        // The validator is built on the run thread because its constructor can show dialogs; note
        // records each option-pane message and disposes the dialog.
        run(() -> validator.set(new LicenseValidator2(null, AppContext2.getInstance(), pkg)), note);
        assertFalse(validator.get().isValid(), "no licence file");
        // A licence file is written into the package folder for the second validation.
        Files.writeString(folder.resolve("project."), "licence");
        run(() -> validator.set(new LicenseValidator2(null, AppContext2.getInstance(), pkg)), note);
        assertFalse(validator.get().isValid(), "refused licence file");
        // Index 1 counts the messages of both runs together, so it is the second run's message
        // only if the first run showed exactly one.
        assertTrue(messages.get(1).contains("ACTIVATION_REQUIRED"), messages.get(1));
    }
}
