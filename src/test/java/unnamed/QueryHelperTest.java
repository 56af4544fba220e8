/*
 * Exercises QueryHelper's layer-table statements against an H2 database opened fresh for each test
 * in a temporary folder, passing the manager's URL as the connection id on every call. The first
 * test checks that each statement kind reports failure through a false or null result rather than
 * by throwing. The second checks that deleteByIds drops a folder's selection only when the
 * selected layer's id is among the ids. In that case it also clears the application-wide selected
 * layer, even though the reported count stays 0.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The layer table's schema, table and column names and its delete statement are hidden strings, blank in this copy:
 * each statement reaches H2 and fails as H2 reports it (see {@link QueryExecutorTest} for the same queries on a
 * table named there).
 */
class QueryHelperTest {

    @TempDir
    Path dir;
    private ConnectionManager cm;
    private String id;

    @BeforeEach
    void open() {
        cm = ConnectionManagerTest.open(dir, true);
        // The URL is the id that every QueryHelper call below passes along with the manager.
        id = cm.getUrl();
    }

    @AfterEach
    void close() {
        cm.disconnect(null);
    }

    @Test
    void theLayerTableStatementsFailUnderTheirBlankNames() throws Exception {
        // clearRecord returns nothing, so calling it after the failed create-and-migrate step only
        // shows that it completes without throwing.
        assertFalse(QueryHelper.validateRecord(cm, id), "create and migrate");
        assertNotNull(ArrayUtil.get(), "the marker array stays set");
        QueryHelper.clearRecord(cm, id);

        Layer layer = new Layer(null, "layer", "", 5L, null);
        if (layer.getId() == 1L) {
            layer = new Layer(null, "layer", "", 5L, null); // id 1 is the root's: updateEntity asserts against it
        }
        assertFalse(QueryHelper.matchesEntity(cm, id, layer), "insert");
        assertFalse(QueryHelper.updateEntity(cm, id, layer), "update");
        // A failed select comes back as null, not as an empty result.
        assertNull(QueryHelper.loadRows(cm, id, 1), "select");
        PropertyMap values = new PropertyMap();
        values.put("NAME", "z");
        assertFalse(QueryHelper.saveOne(cm, id, layer, values), "update where in");
        try (XSSFWorkbook workbook = QueryExecutorTest.workbook(new Object[][] {{"ID"}, {1}})) {
            assertFalse(QueryHelper.importWorkbook(cm, id, workbook));
        }

        assertFalse(QueryHelper.matchesEntity(cm, id, null), "no layer, no statement");
        assertFalse(QueryHelper.updateEntity(cm, id, null));
    }

    @Test
    void deletingTheSelectedLayerClearsTheFolderSelection() {
        FolderRef folder = new FolderRef(dir);
        Layer selected = folder.getSelected(true);
        // An empty id list and an id one past the selected layer's both give 0 and leave the
        // selection alone; assertSame proves the very same Layer object is still selected.
        assertEquals(0, QueryHelper.deleteByIds(cm, id, List.of(), folder));
        assertEquals(0, QueryHelper.deleteByIds(cm, id, (int) selected.getId() + 1, folder));
        assertSame(selected, folder.getSelected(false));

        // The selected layer's own id clears the folder's selection and the global selected layer,
        // even though the count returned is still 0.
        assertEquals(0, QueryHelper.deleteByIds(cm, id, (int) selected.getId(), folder), "blank delete: none");
        assertNull(folder.getSelected(false));
        assertNull(AppContext8.getSelectedLayer());
    }
}
