/*
 * Drives ImportDialog against a temporary home folder. Local subscription files and a server
 * folder named by a system property are set up; the dialog lists the entries, a check box and
 * filter text narrow the list, and startImport copies the server's content over the local files
 * that are shown. setUp points the home at the temporary folder; tearDown restores it, clears the
 * property and disposes windows, so no state leaks between tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImportDialogTest {

    @TempDir
    Path home;

    private String userHome;

    @BeforeEach
    void setUp() {
        userHome = Gui.homeAt(home);
        // These options are static on EntryManager, so each test resets them: no selected folders
        // and one pattern, .*, which matches every name.
        EntryManager.options.selectedFolders = List.of();
        EntryManager.options.lines = new ArrayList<>(List.of(".*"));
    }

    @AfterEach
    void tearDown() throws Exception {
        System.clearProperty(RemoteSource.FOLDER_PROPERTY);
        Gui.restoreHome(userHome);
        Gui.disposeAll();
    }

    @Test
    void entriesPreviewedFilteredThenImported() throws Exception {
        Path subscriptions = Files.createDirectories(AppContext2.instance().getSubscriptionsDir());
        // ten or more of a kind: with its labels blank the summary line needs two digits to cut
        for (int i = 0; i < 10; i++) {
            Files.writeString(subscriptions.resolve("alpha" + i + ".txt"), "old");
        }
        Path alpha = subscriptions.resolve("alpha0.txt");
        Files.writeString(subscriptions.resolve("beta.txt"), "old");
        Files.writeString(subscriptions.resolve("gamma.txt"), "old");
        Path server = Files.createDirectories(home.resolve("server"));
        for (int i = 0; i < 10; i++) {
            Files.writeString(server.resolve("alpha" + i + ".txt"), "from the server");
        }
        // The server folder is handed over through this property, which tearDown clears again.
        System.setProperty(RemoteSource.FOLDER_PROPERTY, server.toString());
        Path importFile = Files.writeString(home.resolve("import.txt"), "");
        // Registering the import file under its key makes the dialog's first text field show its
        // path.
        AppContext3.getInstance().putPath(importFile, AppContext3.IMPORT_PATH_KEY);
        App app = new App();
        // Entries are loaded before the dialog is built, so its table starts with all 12 files:
        // ten alpha files, beta and gamma.
        app.getEntryManager().reload(false);

        // The dialog is built on the event thread, and the one-slot array carries it out of the
        // lambda.
        ImportDialog[] made = new ImportDialog[1];
        Gui.onEdt(() -> made[0] = new ImportDialog(app));
        ImportDialog dialog = made[0];
        EntryManager manager = dialog.getTableModel();
        List<JTextField> fields = Gui.all(dialog.getContentPane(), JTextField.class, f -> true);
        assertEquals(importFile.toString(), fields.get(0).getText(), "the import file is shown");
        assertEquals(12, manager.table.getRowCount());

        // include (sub-projects), filter, keep existing, replace
        List<JCheckBox> checks = Gui.all(dialog.getContentPane(), JCheckBox.class, c -> true);
        JTextField filter = fields.get(1);
        // Clicking the second check box enables the filter field; typing alpha keeps only the ten
        // alpha rows.
        Gui.onEdt(() -> {
            checks.get(1).doClick();
            filter.setText("alpha");
        });
        assertTrue(filter.isEnabled());
        assertEquals(10, manager.table.getRowCount(), "only the names the filter matches");

        // startImport returns a future. Once it yields true within ten seconds, alpha0.txt must
        // hold the server's text in place of old.
        assertTrue(dialog.startImport().get(10, TimeUnit.SECONDS));
        assertEquals("from the server", Files.readString(alpha), "a shown entry is fetched");
    }
}
