/*
 * Drives FileChooserDialog through the native chooser with a subclass fixed to one text-file
 * filter, multiple selection and no initial file. The subclass records every file it is asked to
 * accept. chooseFiles blocks until the chooser closes, so it runs on a worker thread while the
 * test thread types the path in through Gui.chooseNative. One test expects an existing file to
 * come back as chosen and accepted. A missing file instead brings up a warning and leaves the list
 * empty. The other test checks that resolveFile falls back to the configuration's parent folder.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileChooserDialogTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
    }

    /** A chooser dialog as ImportDialog2 makes one: several files of a kind, the last folder kept. */
    private static class Chooser extends FileChooserDialog {
        private static final long serialVersionUID = 1L;
        /**
         * Both the filter list and the selected filter return this one instance.
         */
        final ExtensionFilter points = new ExtensionFilter("Points", "*.txt");
        /**
         * Filled by acceptFile, so the test can see exactly which files the dialog passed on for
         * checking.
         */
        final List<File> accepted = new ArrayList<>();

        Chooser() {
            super(null, new App());
        }

        @Override
        public List<ExtensionFilter> getExtensionFilters() {
            // A new mutable list is returned on each call.
            return new ArrayList<>(List.of(points));
        }

        @Override
        public ChooserMode getChooserMode() {
            return ChooserMode.OPEN_MULTIPLE;
        }

        @Override
        public File getInitialFile() {
            return null;
        }

        @Override
        protected boolean acceptFile(File file) {
            accepted.add(file);
            // Every file is accepted here, so a file can only be dropped by the dialog's own
            // checks.
            return true;
        }

        @Override
        public ExtensionFilter getSelectedFilter() {
            return points;
        }

        @Override
        protected boolean acceptFilter(ExtensionFilter filter) {
            return true;
        }
    }

    @Test
    void keepsTheValidFileChosenAndWarnsAboutAMissingOne() throws Exception {
        File valid = Files.writeString(dir.resolve("a.txt"), "1 2 3").toFile();
        Chooser chooser = new Chooser();
        // choose returns whether chooseFiles reported the dialog as confirmed.
        assertTrue(choose(chooser, valid));
        assertEquals(List.of(valid), chooser.getFiles());
        // acceptFile receives the absolute form of the file, while getFiles holds it as picked.
        assertEquals(List.of(valid.getAbsoluteFile()), chooser.accepted);

        Chooser other = new Chooser();
        boolean[] confirmed = new boolean[1];
        // The one-element array lets the worker's lambda hand its result back to the test thread.
        Thread worker = new Thread(() -> confirmed[0] = other.chooseFiles());
        worker.start();
        // Typing stops as soon as any JDialog is showing, since the warning appearing means the
        // missing path was taken.
        Gui.chooseNative(dir.resolve("gone.txt").toFile(), () -> Gui.showing(JDialog.class) != null);
        // Only a dialog that contains a JOptionPane is taken for the warning, which sets it apart
        // from other showing dialogs.
        JDialog warning = Gui.waitFor(() -> {
            JDialog shown = Gui.showing(JDialog.class);
            return shown != null && !Gui.all(shown.getContentPane(), JOptionPane.class, p -> true).isEmpty()
                    ? shown : null;
        });
        // chooseFiles cannot return while the warning is open, so the test disposes it.
        Gui.onEdt(warning::dispose);
        worker.join(10_000);
        assertTrue(confirmed[0]);
        // The missing file is left out, yet chooseFiles still reports the dialog as confirmed.
        assertEquals(List.of(), other.getFiles());
    }

    /** Shows {@code chooser} and picks {@code file} in it; returns whether the dialog was confirmed. */
    private static boolean choose(Chooser chooser, File file) throws Exception {
        boolean[] confirmed = new boolean[1];
        Thread worker = new Thread(() -> confirmed[0] = chooser.chooseFiles());
        worker.start();
        // Typing is retried until the worker has ended, that is, until chooseFiles has returned.
        Gui.chooseNative(file, () -> !worker.isAlive());
        worker.join(10_000);
        // Fails instead of returning a stale false if chooseFiles is still blocked after the 10 s
        // join.
        assertFalse(worker.isAlive());
        return confirmed[0];
    }

    @Test
    void resolveFileFallsBackToTheConfigurationsFolder() throws Exception {
        Config config = new Config() {
            @Override
            public String getLabel(boolean upperCase) {
                return "";
            }

            @Override
            public String getKey() {
                return "scan";
            }

            // The temporary folder is the folder resolveFile is expected to fall back to.
            @Override
            public Path getParent() {
                return dir;
            }

            @Override
            public boolean isActive() {
                return true;
            }
        };
        AppContext3 settings = AppContext3.getInstance();
        // With no file given, the configuration's folder is returned.
        assertEquals(dir.toFile(), FileChooserDialog.resolveFile(null, settings, config));
        // A file that does not exist also falls back to the configuration's folder, not to its own
        // parent.
        assertEquals(dir.toFile(), FileChooserDialog.resolveFile(dir.resolve("gone").toFile(), settings, config));
    }
}
