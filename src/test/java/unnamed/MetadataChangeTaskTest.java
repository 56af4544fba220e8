/*
 * Tests that MetadataChangeTask reads an xlsx table of names and attribute columns into the
 * matching states of a package's layer. It also tests that the task reports, through the front
 * end's notices, any row that names no entity and any file that is no workbook. Each test first
 * builds an App whose showNotice only records the message text in notices, and the assertions
 * count on that override being the one the task calls. One test also sets the Workspace's current
 * package and clears it again in finally, because that state outlives the test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MetadataChangeTaskTest {

    /**
     * Texts of the notices shown during one test; JUnit's default per-method instance starts each
     * test with an empty list.
     */
    private final List<String> notices = new ArrayList<>();

    @AfterEach
    void tearDown() throws Exception {
        // Closes any windows a test left open, so the next test starts with none.
        Gui.disposeAll();
    }

    private void frontEnd() {
        new App() {
            @Override
            public void showNotice(Messages title, Messages message, MessageType type, Icon icon) {
                notices.add(message.getText());
            }
        };
    }

    /**
     * Writes row r from rows[r] and cell c from rows[r][c] into one new sheet, so the first array
     * is the header row; the workbook and the stream are both closed before the path is returned.
     */
    private static Path sheet(Path file, String[]... rows) throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            Sheet sheet = book.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            book.write(out);
        }
        return file;
    }

    @Test
    void attributesSetFromSheetAndUnknownRowReported(@TempDir Path dir) throws Exception {
        frontEnd();
        PackageBase project = new PackageBase(dir);
        Layer layer = project.getFolder().createLayer("pipes", "", 0, null);
        ActiveState pump = new ActiveState("pump", (byte) 0);
        ActiveState valve = new ActiveState("valve", (byte) 0);
        ActiveState done = new ActiveState("done", (byte) 0);
        // Marked active, done is a finished entity, and the row naming it must leave it unchanged.
        done.setActive(true);
        layer.addState(pump);
        layer.addState(valve);
        layer.addState(done);
        // The header is name, colour, size; ghost matches no state, and valve has no row at all.
        Path table = sheet(dir.resolve("attributes.xlsx"),
                new String[] { "name", "colour", "size" },
                new String[] { "pump", "red", "3" },
                new String[] { "ghost", "blue", "4" },
                new String[] { "done", "green", "5" });

        MetadataChangeTask task = new MetadataChangeTask(project, null);
        task.setOutputPath(table);
        // exportSelected runs the change and returns true here, although one row could not be
        // applied.
        assertTrue(task.exportSelected());

        assertEquals("red", pump.getProperties().get("colour"));
        assertEquals("3", pump.getProperties().get("size"));
        assertNull(valve.getProperties().get("colour"), "a row names each entity changed");
        assertNull(done.getProperties().get("colour"), "a finished entity is left alone");
        assertEquals(1, notices.size());
        assertTrue(notices.get(0).contains(" ghost\n"), "the row naming no entity is reported: " + notices.get(0));
    }

    @Test
    void unreadableTableRefused(@TempDir Path dir) throws Exception {
        frontEnd();
        PackageBase project = new PackageBase(dir);
        MetadataChangeTask task = new MetadataChangeTask(project, null);
        // A text file with an xlsx name makes the read fail, so the task returns false and shows
        // one notice.
        task.setOutputPath(Files.writeString(dir.resolve("broken.xlsx"), "not a sheet"));
        assertFalse(task.exportSelected());
        assertEquals(1, notices.size(), "the failure is shown");
    }

    @Test
    void theTaskMadeWithoutAPackageWorksOnTheSessionsPackage(@TempDir Path dir) throws Exception {
        frontEnd();
        Workspace.setCurrentPackage(new PackageBase(dir));  // as App.runSession does
        try {
            MetadataChangeTask task = new MetadataChangeTask();
            task.setOutputPath(Files.writeString(dir.resolve("broken.xlsx"), "not a sheet"));
            assertFalse(task.exportSelected());
            assertEquals(1, notices.size(), "the failure is shown");
        } finally {
            // Cleared in finally, so later tests do not find this package as the current one.
            Workspace.setCurrentPackage(null);
        }
    }
}
