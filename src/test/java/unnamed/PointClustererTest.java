/*
 * Feeds small rasters of 0 and 1 cells to the clusterer and checks the lines it returns as lists
 * of points, plus the text its main method prints.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class PointClustererTest {

    @Test
    void findsTheDiagonalLineAndDropsTheLonePoint() {
        // Five set cells run diagonally from row 4, column 0 up to row 0, column 4; the cell at
        // row 4, column 6 stands alone and must form no line.
        int[][] raster = {
                {0, 0, 0, 0, 1, 0, 0, 0},
                {0, 0, 0, 1, 0, 0, 0, 0},
                {0, 0, 1, 0, 0, 0, 0, 0},
                {0, 1, 0, 0, 0, 0, 0, 0},
                {1, 0, 0, 0, 0, 0, 1, 0}
        };
        List<List<Point>> lines = PointClusterer.findClusters(raster);
        assertEquals(1, lines.size());
        assertEquals(5, lines.get(0).size());
        // Points are (column, row): Point(0, 4) is the bottom-left cell and Point(4, 0) the top
        // end of the diagonal.
        assertTrue(lines.get(0).contains(new Point(0, 4)) && lines.get(0).contains(new Point(4, 0)));
    }

    @Test
    void findsAVerticalLine() {
        // One set cell in column 1 of each of the four rows.
        int[][] raster = {{0, 1, 0}, {0, 1, 0}, {0, 1, 0}, {0, 1, 0}};
        List<List<Point>> lines = PointClusterer.findClusters(raster);
        assertEquals(1, lines.size());
        assertEquals(4, lines.get(0).size());
    }

    @Test
    void mainPrintsTheCountAndEachLine() {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // main prints to System.out, so output is caught in a buffer, and the finally block
        // restores the real stream even if main throws.
        System.setOut(new PrintStream(text));
        try {
            PointClusterer.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \R splits on any kind of line break; the first line is the cluster count, and the single
        // cluster adds one more line.
        String[] lines = text.toString().trim().split("\\R");
        assertEquals("1", lines[0]);
        assertEquals(2, lines.length);
    }
}
