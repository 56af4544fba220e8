/*
 * Fills a result panel with a scan file and an imaging result, both of which add their own row to
 * it when constructed, and checks what the table shows, the lookups by column, removal of all
 * rows, and how a scan file builds its output name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResultPanelTest {

    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    /**
     * The text a cell shows: the renderer is prepared as painting would, and the component it
     * returns is read as a label.
     */
    private static String shown(JTable table, int row, ColumnType2 column) {
        Component c = table.prepareRenderer(table.getCellRenderer(row, column.getIndex()), row, column.getIndex());
        return ((JLabel) c).getText();
    }

    @Test
    void rowsShownWithTypeAndStatus() throws Exception {
        ResultPanel panel = new ResultPanel();
        ScanFile scan = new ScanFile(panel, new File("hall.e57"), "scan0", "hall", 0, false);
        // Not kept in a variable: constructing it with the panel is enough to add its row, as the
        // count of two rows shows.
        new imaging.Result(panel, new File("pano.jpg"), ResultType.PANO, "pano", 1, 40, "tiling");
        JTable table = panel.getTable();
        // Renderers are prepared on the event thread.
        Gui.onEdt(() -> {
            assertEquals(2, table.getRowCount());
            assertEquals("E57RGBBW", shown(table, 0, ColumnType2.FILETYPE));
            assertEquals("", shown(table, 0, ColumnType2.STATUS));
            assertEquals("PANO", shown(table, 1, ColumnType2.FILETYPE));
            // The status joins the task text with its progress: "tiling" at 40 is shown as "tiling
            // (40%)".
            assertEquals("tiling (40%)", shown(table, 1, ColumnType2.STATUS));
        });
        // Only the scan's row, shown as E57RGBBW, has a type in the list; the panorama's does not.
        assertEquals(1, panel.countRowsOfTypes(List.of(ResultType.E57RGBBW, ResultType.UHD)));
        assertEquals(1, panel.findRowIndex("PANO", ColumnType2.TITLE.getIndex(), null));
        assertSame(scan, panel.findRow("hall", ColumnType2.TITLE.getIndex(), null));
        assertNull(panel.findRow("hall", ColumnType2.TITLE.getIndex(), scan));
        panel.removeAllRows();
        assertEquals(0, panel.getRowCount2());
    }

    @Test
    void scanFileOutputName() {
        ScanFile scan = new ScanFile(new ResultPanel(), new File("hall.e57"), "scan0", "hall", 0, false);
        // Index 7 is padded to three digits, "007", and joined to the title by the "_" separator;
        // 1000 already has four digits and stays as is.
        assertEquals("hall_007", scan.buildName(7, true, true, true, true, 0, "_"));
        assertEquals("012", scan.buildName(12, false, false, false, true, 0, "_"));
        assertEquals("007", scan.buildName(7, true, false, false, true, -1, "_"));
        assertEquals("hall", scan.buildName(7, true, false, false, true, 1, "007"));
        assertEquals("", scan.buildName(7, true, false, false, true, 1, "hall"));
        assertEquals("1000", scan.formatIndex(1000));
        // no E57 reader is at hand: the scan's layer can't be read
        assertThrows(UnsupportedOperationException.class, scan::getSettings);
    }

    @Test
    void scanFileOfTheLabelledKindReadsItsLayerForItsName() {
        // the label's kind is a hidden string, blank: a file without extension is of it; its layer can't be read
        ScanFile scan = new ScanFile(new ResultPanel(), new File("hall"), "scan0", "hall", 0, false);
        assertThrows(UnsupportedOperationException.class, () -> scan.buildName(7, true, true, false, true, 0, "_"));
    }
}
