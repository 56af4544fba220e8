/*
 * Opens the two report dialogs on the event thread and inspects their components. The import
 * report is built from a ScanReport whose entry index holds three FAILED descriptors and one
 * DUPLICATE. It is opened twice to show that each new dialog lays out the same rows. The error
 * text dialog is checked for copying its text to the system clipboard, having its third button
 * enabled once a log file is attached, and hiding on OK. tearDown disposes every window so nothing
 * carries into the next test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The error report of an import and the error/log text dialog. */
class ReportDialogsTest {

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void importReportListsTheEntriesThatWentWrongEachTime() throws Exception {
        EntryIndex index = new EntryIndex();
        index.add(EntryCategory.FAILED, new Descriptor(1, "a.step", false));
        index.add(EntryCategory.FAILED, new Descriptor(2, "a.step", false));
        index.add(EntryCategory.FAILED, new Descriptor(3, "b.step", true));
        index.add(EntryCategory.DUPLICATE, new Descriptor(4, "c.step", false));
        ScanReport report = new ScanReport() {
            public int getCount() {
                return 3;
            }

            public Path getPath() {
                return dir.resolve("import.log");
            }

            public EntryIndex getEntryIndex() {
                return index;
            }
        };
        // Two runs build two dialogs from the same report, and each must produce the same two
        // rows.
        for (int run = 0; run < 2; run++) {
            ErrorReportDialog[] dialog = new ErrorReportDialog[1];
            Gui.onEdt(() -> dialog[0] = new ErrorReportDialog(null, report));
            // The rows are searched for in the content pane of the window returned by get(), one
            // row for each category present.
            List<EntryRow> rows = Gui.all(dialog[0].get().getContentPane(), EntryRow.class, r -> true);
            assertEquals(2, rows.size());
            // each row shows its category above the text of its entries
            List<JLabel> first = Gui.all(rows.get(0), JLabel.class, l -> true);
            assertEquals(EntryCategory.FAILED.toString(), first.get(0).getText());
            // Label 0 is the category; label 1 lists the a.step entries as a count of 2 and the
            // ids 1 and 2, ending in a space.
            assertEquals("(2) a.step: 1, 2 ", first.get(1).getText());
            // DUPLICATE's single c.step entry gives count 1 and id 4.
            assertEquals("(1) c.step: 4 ", Gui.all(rows.get(1), JLabel.class, l -> true).get(1).getText());
            Gui.onEdt(() -> dialog[0].get().dispose());
        }
    }

    @Test
    void errorTextDialogCopiesOpensTheLogAndHidesOnOk() throws Exception {
        // The log file is attached at INFO and one line is logged, so the file exists before the
        // dialog opens.
        Path log = Log.attachFile(dir.resolve("session.log"), Level.INFO);
        Log.logger.info("a line");
        assertTrue(Files.exists(log));
        ErrorReportDialog2[] dialog = new ErrorReportDialog2[1];
        Gui.onEdt(() -> {
            dialog[0] = new ErrorReportDialog2(null, "", "", "what went wrong");
            dialog[0].setVisible(true);
        });
        // Buttons inside scroll bars are left out, so only the dialog's own four remain, with copy
        // first and OK last.
        List<JButton> buttons = Gui.all(dialog[0].getContentPane(), JButton.class,
                b -> !(b.getParent() instanceof javax.swing.JScrollBar));
        assertEquals(4, buttons.size());
        Gui.onEdt(() -> buttons.get(0).doClick());
        // The clipboard holds exactly the message text passed to the constructor.
        assertEquals("what went wrong",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        assertTrue(buttons.get(2).isEnabled());
        Gui.onEdt(() -> buttons.get(3).doClick());
        // OK hides the dialog; disposing it is left to tearDown.
        assertFalse(dialog[0].isVisible());
    }
}
