/*
 * Tests RecordQueries against an H2 database opened fresh for each test in a temporary folder,
 * with one SIMPLE statement for the test's own SQL and for reading rows back. The save test
 * creates table R and prepares the UPDATE_DE statement itself, then reads the row to see the name
 * and colour that saveRecord bound. The other tests check that each query reports failure with
 * null or false, and how mapRow folds a row into a map.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The record table's names, queries and keys are hidden strings, blank in this copy. */
class RecordQueriesTest {

    @TempDir
    Path dir;
    private ConnectionManager cm;
    private String id;
    private Statement statement;

    @BeforeEach
    void open() {
        cm = ConnectionManagerTest.open(dir, true);
        id = cm.getUrl();
        // This statement serves only the test's own SQL, not the queries under test.
        statement = cm.getStatement(id, StatementMode.SIMPLE);
    }

    @AfterEach
    void close() {
        cm.disconnect(null);
    }

    @Test
    void savesAFolderRecordThroughThePreparedUpdate() throws Exception {
        FolderRef folder = new FolderRef(dir.resolve("Maps"));
        statement.execute("CREATE TABLE R (ID INT, NAME VARCHAR(80), COLOR INT)");
        statement.execute("INSERT INTO R VALUES (" + folder.getId() + ", 'old', 1)");
        // Without an UPDATE_DE statement prepared, saveRecord has nothing to run and returns
        // false.
        assertFalse(RecordQueries.saveRecord(cm, id, folder), "no update prepared");

        // the update is hidden (blank): it is prepared here with the table above, as the program's setup would
        cm.prepareStatement(id, StatementMode.UPDATE_DE, "UPDATE R SET ID = ?, NAME = ?, COLOR = ? WHERE ID = ?");
        assertTrue(RecordQueries.saveRecord(cm, id, folder));
        // The name bound is the folder's last path element, Maps, and with no layer selected the
        // colour bound is 0.
        assertEquals("Maps 0", row(folder), "no layer selected: colour 0");

        folder.getSelected(true).getAttributes().put(Color.class, Color.RED);
        assertTrue(RecordQueries.saveRecord(cm, id, folder));
        // Once a layer is selected and given red, the colour bound is its RGB value 0xFF0000,
        // which is 16711680.
        assertEquals("Maps " + 0xFF0000, row(folder));
    }

    @Test
    void theQueriesFailUnderTheirBlankText() throws Exception {
        assertNull(RecordQueries.findRecordById(cm, id, 1));
        assertNull(RecordQueries.findRecords(cm, id, true));
        assertFalse(RecordQueries.existsRecord(cm, id));
        assertFalse(RecordQueries.deleteRecord(cm, id, new PropertyMap()));
        try (XSSFWorkbook workbook = QueryExecutorTest.workbook(new Object[][] {{"ID"}, {1}})) {
            assertFalse(RecordQueries.importWorkbook(cm, id, workbook));
        }
        RecordQueries.clearRecords(cm, id);
    }

    @Test
    void mapsARowUnderItsBlankKeys() throws Exception {
        // One row of three columns, 7, 'seven' and 3, shows how mapRow assigns keys.
        ResultSet rs = statement.executeQuery("SELECT 7, 'seven', 3");
        rs.next();
        assertEquals(Map.of("", 3), RecordQueries.mapRow(rs), "the three keys are one: the last value stays");
        // A null result set gives null, not an empty map.
        assertNull(RecordQueries.mapRow(null));
    }

    private String row(FolderRef folder) throws Exception {
        // Reads the row by the folder's id and joins name and colour with a space, for example
        // Maps 0.
        try (ResultSet rs = statement.executeQuery("SELECT NAME, COLOR FROM R WHERE ID = " + folder.getId())) {
            rs.next();
            return rs.getString(1) + " " + rs.getInt(2);
        }
    }
}
