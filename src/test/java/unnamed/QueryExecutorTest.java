/*
 * Runs QueryExecutor's table operations against a database that ConnectionManagerTest.open creates
 * in a temporary folder, on table PUBLIC.REC, which starts with ID and NAME and gains RANK. Each
 * test creates the table, adds rows through insertRow or a workbook import, and reads them back
 * through select, names and hasRecords. The connection URL serves as the connection id passed to
 * every call, rows are PropertyMap objects keyed by column name, and COLUMNS goes with each call.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The table queries behind {@link QueryHelper} and {@link RecordQueries}, on a table named here (their own table
 * and column names are hidden strings, blank in this copy).
 */
class QueryExecutorTest {

    /**
     * Alternating column names and SQL types: three columns, with ID as the primary key.
     */
    private static final String[] COLUMNS = {"ID", "INT", "NAME", "VARCHAR(60)", "RANK", "INT"};

    @TempDir
    Path dir;
    private ConnectionManager cm;
    private String id;

    @BeforeEach
    void createTable() {
        cm = ConnectionManagerTest.open(dir, true);
        // The connection URL is used as the id for every QueryExecutor call.
        id = cm.getUrl();
        String[] firstColumns = {"ID", "INT", "NAME", "VARCHAR(60)"};
        assertTrue(QueryExecutor.createTable(cm, id, "PUBLIC", "REC", firstColumns, new String[] {"ID"}));
        // Creating the table a second time also returns true, with the existing table kept.
        assertTrue(QueryExecutor.createTable(cm, id, "PUBLIC", "REC", firstColumns, new String[] {"ID"}),
                "an existing table is kept");
    }

    @AfterEach
    void close() {
        cm.disconnect(null);
    }

    @Test
    void migratesTheTableThenInsertsFindsAndListsSortedRows() throws Exception {
        assertTrue(QueryExecutor.addColumn(cm, id, "PUBLIC", "REC", COLUMNS, "RANK"));
        // Adding RANK again still returns true without adding a second column.
        assertTrue(QueryExecutor.addColumn(cm, id, "PUBLIC", "REC", COLUMNS, "RANK"), "a column is added once");
        assertTrue(QueryExecutor.createIndex(cm, id, "PUBLIC", "REC", COLUMNS, "NAME"));
        List<String> columns = new ArrayList<>();
        try (ResultSet rs = cm.getConnection(id).getMetaData().getColumns(null, "PUBLIC", "REC", null)) {
            while (rs.next()) {
                columns.add(rs.getString("COLUMN_NAME"));
            }
        }
        // Metadata lists the columns in table order, with RANK appended after ID and NAME.
        assertEquals(List.of("ID", "NAME", "RANK"), columns);

        assertTrue(insert(1, "b", 2));
        assertTrue(insert(2, "a", 1));
        // Values go as parameters, so a name holding a quote and SQL is stored as plain text and
        // the table survives, as the later listing shows.
        assertTrue(insert(3, "x'); DROP TABLE REC; --", 3), "values go as parameters");
        // A duplicate key makes insertRow return false rather than throw.
        assertFalse(insert(1, "again", 1), "a taken key fails as H2 reports it");

        // Selects rows whose RANK equals 2, compared as INT, sorted ascending by NAME; only row 1
        // matches.
        ResultSet rs = QueryExecutor.select(cm, id, "PUBLIC", "REC", COLUMNS, "RANK", 2, ColumnType.INT, true, "NAME");
        assertTrue(rs.next());
        assertEquals(Map.of("ID", 1, "NAME", "b", "RANK", 2), QueryExecutor.readRow(rs, COLUMNS));
        assertFalse(rs.next());

        // Descending by NAME, the stored "x..." text sorts ahead of "b" and "a".
        assertEquals(List.of("x'); DROP TABLE REC; --", "b", "a"), names(false));
        assertTrue(QueryExecutor.hasRecords(cm, id, "PUBLIC", "REC", COLUMNS, "ID"));
        // An unknown table gives null rather than an empty result set.
        assertNull(QueryExecutor.select(cm, id, "PUBLIC", "NONE", COLUMNS, true, "NAME"));
    }

    @Test
    void updatesAndDeletesRows() throws Exception {
        QueryExecutor.addColumn(cm, id, "PUBLIC", "REC", COLUMNS, "RANK");
        insert(1, "a", 1);
        insert(2, "b", 1);
        insert(3, "c", 1);

        PropertyMap changed = new PropertyMap();
        changed.put("NAME", "z");
        changed.put("ID", 2);
        // updateRow finds the row by the ID in the map and writes the other entries, here renaming
        // row 2 to "z".
        assertTrue(QueryExecutor.updateRow(cm, id, "PUBLIC.REC", COLUMNS, "ID", changed));
        changed.remove("ID");
        assertFalse(QueryExecutor.updateRow(cm, id, "PUBLIC.REC", COLUMNS, "ID", changed), "no key, no update");

        // Sets RANK to 9 on the rows with ID 1 and 3; the select below must then find exactly
        // those two rows.
        assertTrue(QueryExecutor.updateWhereIn(cm, id, "PUBLIC", "REC", COLUMNS, new String[] {"RANK"},
                new String[] {"9"}, "ID", new String[] {"1", "3"}));
        assertEquals(List.of("a", "c", "z"), names(true));
        ResultSet rs = QueryExecutor.select(cm, id, "PUBLIC", "REC", COLUMNS, "RANK", 9, ColumnType.INT, true, "ID");
        // Two rows, then no third.
        assertTrue(rs.next() && rs.next() && !rs.next());

        PropertyMap key = new PropertyMap();
        key.put("ID", 3);
        assertTrue(QueryExecutor.delete(cm, id, "PUBLIC.REC", COLUMNS, key));
        // Once no row matches the key, delete returns false.
        assertFalse(QueryExecutor.delete(cm, id, "PUBLIC.REC", COLUMNS, key), "nothing left to delete");
        assertEquals(List.of("a", "z"), names(true));

        // After this call the table holds no records.
        assertTrue(QueryExecutor.execute(cm, id, "PUBLIC", "REC", COLUMNS, "ID"));
        assertFalse(QueryExecutor.hasRecords(cm, id, "PUBLIC", "REC", COLUMNS, "ID"));
    }

    @Test
    void importsTheRowsOfAWorkbook() throws Exception {
        QueryExecutor.addColumn(cm, id, "PUBLIC", "REC", COLUMNS, "RANK");
        // The header row gives the column names in another order than the table's; numbers arrive
        // as numeric cells, so ID 1 is read as 1.0.
        try (XSSFWorkbook workbook = workbook(new Object[][] {{"NAME", "ID", "RANK"}, {"first", 1, 5}, {"second", 2, 6}})) {
            assertTrue(QueryExecutor.importWorkbook(cm, id, "PUBLIC", "REC", COLUMNS, workbook));
            // The second import fails because keys 1 and 2 are already taken.
            assertFalse(QueryExecutor.importWorkbook(cm, id, "PUBLIC", "REC", COLUMNS, workbook),
                    "the same keys again fail");
        }
        assertEquals(List.of("first", "second"), names(true));
    }

    /** @return a workbook whose first sheet holds the cells (numbers as numeric cells) */
    static XSSFWorkbook workbook(Object[][] cells) {
        // Row r, cell c holds cells[r][c]: Numbers are stored through doubleValue and anything
        // else through String.valueOf, so a null becomes the text "null".
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet();
        for (int r = 0; r < cells.length; r++) {
            Row row = sheet.createRow(r);
            for (int c = 0; c < cells[r].length; c++) {
                if (cells[r][c] instanceof Number n) {
                    row.createCell(c).setCellValue(n.doubleValue());
                } else {
                    row.createCell(c).setCellValue(String.valueOf(cells[r][c]));
                }
            }
        }
        return workbook;
    }

    private boolean insert(int key, String name, int rank) {
        PropertyMap row = new PropertyMap();
        row.put("ID", key);
        row.put("NAME", name);
        row.put("RANK", rank);
        // OTHER is not among COLUMNS, yet every insert in these tests still succeeds with it
        // present.
        row.put("OTHER", "not a column");
        return QueryExecutor.insertRow(cm, id, "PUBLIC.REC", COLUMNS, row);
    }

    private List<String> names(boolean ascending) throws Exception {
        List<String> names = new ArrayList<>();
        try (ResultSet rs = QueryExecutor.select(cm, id, "PUBLIC", "REC", COLUMNS, ascending, "NAME")) {
            while (rs.next()) {
                // Column 2 is NAME, since the table's column order is ID, NAME, RANK.
                names.add(rs.getString(2));
            }
        }
        return names;
    }
}
