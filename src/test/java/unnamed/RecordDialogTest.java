/*
 * Drives RecordDialog on the Swing event thread with a temporary user home, an App, and a root
 * folder holding two subfolders, maps and plans. Each test builds a dialog with open or
 * openValidated and shows it from the event queue. It then fills the fields through reflection,
 * presses a button and waits for the result that showAndGetResult hands back. The checks cover the
 * properties file written for a record, the entry's file path and workflow state, registration
 * with the entry manager, and how the validation mode enables the direction radio buttons.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Records a layer entry in a folder of the records folder ({@code records} in the program folder). The dialog's
 * texts and layout constraints are hidden strings, blank here.
 */
class RecordDialogTest {

    @TempDir
    Path home;
    /**
     * The previous user home returned by homeAt, handed back to restoreHome in tearDown.
     */
    private String userHome;
    private App app;
    private Path root;
    private Layer entry;

    @BeforeEach
    void setUp() throws Exception {
        // The home is switched before App is constructed, and the saved previous value goes back
        // only after every window is disposed and the app is closed.
        userHome = Gui.homeAt(home);
        app = new App();
        root = AppContext2.getInstance().getRootFolder();
        // These two subfolders are what the dialog's folder box must list after the root itself.
        Files.createDirectories(root.resolve("maps"));
        Files.createDirectories(root.resolve("plans"));
        // The layer that every dialog opened by open() records; tests read its file path and
        // workflow state afterwards.
        entry = new Layer(null, "layer", "", 1L, null);
    }

    @AfterEach
    void tearDown() throws Exception {
        Gui.disposeAll();
        app.close();
        Gui.restoreHome(userHome);
    }

    @Test
    void recordsTheEntryInAChosenFolderWithItsNameStatusAndNotes() throws Exception {
        RecordDialog dialog = open();
        // Index 0 is the outgoing button and index 1 the incoming one, in the order Gui.all finds
        // them.
        JRadioButton outgoing = radios(dialog).get(0);
        JRadioButton incoming = radios(dialog).get(1);
        assertTrue(incoming.isSelected() && incoming.isEnabled());
        assertFalse(outgoing.isEnabled(), "the default mode records incoming entries only");
        List<File> folders = folders(dialog);
        assertEquals(root.toFile(), folders.get(0));
        // The subfolders are compared as a set because only the root's first place in the box is
        // fixed by these checks.
        assertEquals(java.util.Set.of(root.resolve("maps").toFile(), root.resolve("plans").toFile()),
                java.util.Set.copyOf(folders.subList(1, 3)));

        // Choosing plans and the name survey 1 writes a properties file of that name in plans and
        // points the entry's file path at it.
        ProcessResult result = record(dialog, "plans", "survey 1", "draft", "first notes");
        assertEquals(ActionStatus.FILEOK, result.getStatus());
        Path file = root.resolve("plans").resolve("survey 1");
        Properties record = read(file);
        assertEquals("draft", record.getProperty("status"));
        assertEquals("first notes", record.getProperty("notes"));
        assertEquals("false", record.getProperty("outgoing"));
        assertEquals(file.toString(), entry.getString(Tags.FILE_PATH));
        ManagedFile recorded = app.getEntryManager().findEntry(file);
        assertNotNull(recorded, "the record is registered");

        // opened again, the dialog shows the record
        RecordDialog again = open();
        // A second dialog on the same entry is filled from the file just written, including its
        // folder.
        assertEquals("survey 1", text(again, "nameField"));
        assertEquals("draft", text(again, "statusField"));
        Gui.onEdt(() -> assertEquals("first notes", ((JTextArea) field(again, "notesArea")).getText()));
        assertEquals(root.resolve("plans").toFile(), again.folderBox.getSelectedItem());
        // Cancelling returns CANCELED, closing the second dialog without recording again.
        assertEquals(ActionStatus.CANCELED, cancel(again).getStatus());
    }

    @Test
    void aRecordThatCantBeWrittenIsReported() throws Exception {
        RecordDialog dialog = open();
        // The result reference is kept now because OK is pressed later from the event queue.
        AtomicReference<ProcessResult> result = show(dialog);
        Gui.onEdt(() -> {
            dialog.folderBox.setSelectedItem(root.resolve("maps").toFile());
            ((JTextField) field(dialog, "nameField")).setText("lost");
        });
        // Removing the chosen folder after it is selected makes the write fail when OK is pressed.
        Files.delete(root.resolve("maps"));
        // The click is queued rather than awaited because it raises a message dialog that the test
        // must find and dispose before the result can arrive.
        SwingUtilities.invokeLater(((JButton) field(dialog, "okButton"))::doClick);
        // Polls for any showing JDialog other than the record dialog itself; that window is the
        // error message.
        javax.swing.JDialog message = Gui.waitFor(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof javax.swing.JDialog d && !(w instanceof RecordDialog) && w.isShowing()) {
                    return d;
                }
            }
            return null;
        });
        Gui.onEdt(message::dispose);
        // After the message is closed, the dialog returns a result whose status is null, and
        // neither the entry nor the manager holds a file.
        assertNull(Gui.waitFor(result::get).getStatus(), "not recorded");
        assertNull(entry.getValue(Tags.FILE_PATH));
        assertEquals(0, app.getEntryManager().getEntryCount(), "nothing registered");
    }

    @Test
    void theValidationModeDecidesTheDirections() throws Exception {
        set(DownloadQueue.class, app.getDownloads(), "validationMode", ValidationMode.MANDATORYVALIDATION);
        RecordDialog mandatory = open();
        assertTrue(radios(mandatory).get(0).isSelected());
        assertFalse(radios(mandatory).get(1).isEnabled(), "only outgoing records");
        // An outgoing record also writes the pending response code and moves the entry to
        // OUTPENDING.
        assertEquals(ActionStatus.FILEOK, record(mandatory, "maps", "out", "sent", "").getStatus());
        Properties record = read(root.resolve("maps").resolve("out"));
        assertEquals("true", record.getProperty("outgoing"));
        assertEquals("" + ResponseCode.Pending, record.getProperty("response"));
        assertEquals(ActionStatus.OUTPENDING.name(), entry.getWorkflowState());

        // with a free choice, an entry whose exchange is under way stays outgoing
        set(DownloadQueue.class, app.getDownloads(), "validationMode", ValidationMode.VALIDATION);
        RecordDialog free = open();
        assertTrue(radios(free).get(0).isSelected() && radios(free).get(0).isEnabled());
        assertFalse(radios(free).get(1).isEnabled());
        cancel(free);

        // A fresh layer with no record has both directions enabled and defaults to incoming.
        Layer other = new Layer(null, "other", "", 1L, null);
        RecordDialog fresh = open(other);
        assertTrue(radios(fresh).get(0).isEnabled() && radios(fresh).get(1).isEnabled());
        assertTrue(radios(fresh).get(1).isSelected());
        cancel(fresh);
    }

    @Test
    void aValidatedRecordSavesItsNotesOrIsValidated() throws Exception {
        // The active package is set for the whole test and cleared in finally, so no later test
        // sees it.
        PackageBase pkg = new PackageBase(home.resolve("pkg"));
        AppContext8.setActivePackage(pkg);
        try {
            Layer loaded = pkg.getFolder().createLayer("vault", "", 1L, null);
            Path file = root.resolve("maps").resolve("vault");
            // The managed file's status text is what the validated dialog must show in its status
            // field.
            ManagedFile vault = ManagedFile.create(file, EntryType.Subscriptions);
            vault.setStatusText("checked");
            // openValidated also calls initUi on the event thread, which open() does not do.
            RecordDialog dialog = openValidated(vault);
            assertFalse(radios(dialog).get(0).isVisible() || radios(dialog).get(1).isVisible(), "no choice");
            assertEquals("vault", text(dialog, "nameField"));
            assertEquals("checked", text(dialog, "statusField"));
            JButton save = (JButton) field(dialog, "saveButton");
            assertFalse(save.isEnabled(), "no notes, nothing to save");

            AtomicReference<ProcessResult> result = show(dialog);
            Gui.onEdt(() -> ((JTextArea) field(dialog, "notesArea")).setText("seen"));
            // The save button is clicked only once polling sees that typing the notes has enabled
            // it.
            Gui.waitFor(() -> save.isEnabled() ? true : null);
            Gui.onEdt(save::doClick);
            // Saving closes the dialog; the notes are written to the file and the entry waits as
            // PENDING.
            Gui.waitFor(() -> dialog.isShowing() ? null : true);
            assertEquals(EntryState.PENDING, vault.getState(), "the changed notes wait to be exchanged");
            assertEquals("seen", read(file).getProperty("notes"));

            // A second validated dialog confirmed with OK gives FILEOK, marks the exchange DONE,
            // and writes Validated followed by the record's timestamp as the response.
            ProcessResult validated = record(openValidated(vault), "maps", "vault", "ok", "fine");
            assertEquals(ActionStatus.FILEOK, validated.getStatus());
            ManagedFile recorded = app.getEntryManager().findEntry(file);
            assertEquals(EntryState.DONE, recorded.getState(), "validated: its exchange is done");
            assertEquals(ResponseCode.Validated + "" + recorded.getTimestamp(), read(file).getProperty("response"));
            // The first dialog, closed by saving, handed back a result with no status.
            assertNull(result.get().getStatus(), "saving the notes records nothing");
        } finally {
            AppContext8.setActivePackage(null);
        }
    }

    @Test
    void aNewFolderNameIsRefusedUnderTheBlankNamePattern() throws Exception {
        RecordDialog dialog = open();
        // The create-folder button is taken as the first button sharing a parent with the folder
        // box.
        JButton create = Gui.all(dialog, JButton.class, b -> b.getParent() == dialog.folderBox.getParent()).get(0);
        SwingUtilities.invokeLater(create::doClick);
        // The click is queued so the test can wait for the ProgressDialog input it opens.
        ProgressDialog input = Gui.waitFor(() -> Gui.showing(ProgressDialog.class));
        List<JButton> buttons = Gui.all(input, JButton.class, b -> true);
        Gui.onEdt(() -> {
            Gui.all(input, JTextField.class, f -> true).get(0).setText("new");
            // Button 0 submits the name new; button 1, clicked later, closes the input.
            buttons.get(0).doClick();
        });
        // the pattern of the characters a name may not hold is hidden (blank): it matches every name
        assertTrue(input.isShowing(), "refused, the input stays open");
        Gui.onEdt(() -> buttons.get(1).doClick());
        Gui.waitFor(() -> input.isShowing() ? null : true);
        // An empty event-thread task lets events queued by closing the input run before the checks
        // below.
        Gui.onEdt(() -> { });
        assertFalse(Files.exists(root.resolve("new")));
        // The box still holds only the root and its two subfolders.
        assertEquals(3, folders(dialog).size());
        cancel(dialog);
    }

    private RecordDialog open() throws Exception {
        return open(entry);
    }

    private RecordDialog open(Layer layer) throws Exception {
        AtomicReference<RecordDialog> made = new AtomicReference<>();
        // The dialog must be built on the event thread; the reference carries it back to the test
        // thread.
        Gui.onEdt(() -> made.set(new RecordDialog(null, AppContext2.getInstance(), layer)));
        return made.get();
    }

    private RecordDialog openValidated(ManagedFile vault) throws Exception {
        AtomicReference<RecordDialog> made = new AtomicReference<>();
        Gui.onEdt(() -> {
            made.set(new RecordDialog(null, AppContext2.getInstance(), vault, true));
            made.get().initUi(null);
        });
        return made.get();
    }

    /** Shows the dialog, fills it in and presses OK; @return the dialog's result */
    private ProcessResult record(RecordDialog dialog, String folder, String name, String status, String notes)
            throws Exception {
        AtomicReference<ProcessResult> result = show(dialog);
        // Fields are set and OK clicked in one event-thread task, so no other event runs between
        // filling and pressing.
        Gui.onEdt(() -> {
            dialog.folderBox.setSelectedItem(root.resolve(folder).toFile());
            ((JTextField) field(dialog, "nameField")).setText(name);
            ((JTextField) field(dialog, "statusField")).setText(status);
            ((JTextArea) field(dialog, "notesArea")).setText(notes);
            ((JButton) field(dialog, "okButton")).doClick();
        });
        return Gui.waitFor(result::get);
    }

    private ProcessResult cancel(RecordDialog dialog) throws Exception {
        AtomicReference<ProcessResult> result = show(dialog);
        // The cancel listener is called directly with a null event instead of finding and clicking
        // a cancel button.
        Gui.onEdt(() -> dialog.cancelListener.actionPerformed(null));
        return Gui.waitFor(result::get);
    }

    private static AtomicReference<ProcessResult> show(RecordDialog dialog) throws InterruptedException {
        AtomicReference<ProcessResult> result = new AtomicReference<>();
        // If the dialog is already showing, nothing is queued and the returned reference is never
        // filled, so a caller waiting on it would not get a result.
        if (!dialog.isShowing()) {
            // showAndGetResult blocks until the dialog closes, so it runs from the event queue and
            // stores its result when done; the test waits only until the dialog appears.
            SwingUtilities.invokeLater(() -> result.set(dialog.showAndGetResult()));
            Gui.waitFor(() -> dialog.isShowing() ? true : null);
        }
        return result;
    }

    private static List<JRadioButton> radios(RecordDialog dialog) {
        return Gui.all(dialog, JRadioButton.class, b -> true);
    }

    private static List<File> folders(RecordDialog dialog) {
        List<File> items = new java.util.ArrayList<>();
        // Items are read in box order, so index 0 is the first entry listed.
        for (int i = 0; i < dialog.folderBox.getItemCount(); i++) {
            items.add(dialog.folderBox.getItemAt(i));
        }
        return items;
    }

    private static String text(RecordDialog dialog, String name) {
        return ((JTextField) field(dialog, name)).getText();
    }

    /** Sets a field the program reads and nothing in this copy sets. */
    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on the given type, which is why the type is
        // passed in instead of taken from the owner.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    private static Object field(Object owner, String name) {
        try {
            // Only fields declared on the owner's own class are reachable here; a missing field
            // fails the test as an AssertionError.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Properties read(Path file) throws Exception {
        Properties properties = new Properties();
        // newBufferedReader decodes the record file as UTF-8 before Properties parses it.
        try (Reader in = Files.newBufferedReader(file)) {
            properties.load(in);
        }
        return properties;
    }
}
