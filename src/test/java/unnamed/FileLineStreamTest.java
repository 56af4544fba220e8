/*
 * Tests FileLineStream over a temporary text file. Header lines are left out of the count, and
 * data lines become LineRecords with coordinates, segment and index. iterator2 and lines2 step
 * through every nth record. It also checks that closing the stream from lines2 releases the file,
 * and that a line which does not parse throws at hasNext.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileLineStreamTest {

    @TempDir
    Path dir;

    private FileLineStream stream(String... lines) throws Exception {
        Path file = Files.write(dir.resolve("points.txt"), List.of(lines));
        return new FileLineStream(new Source(2), file.toFile());
    }

    @Test
    void countsHeaderAndDataLinesAndIteratesEveryNthRecord() throws Exception {
        FileLineStream source = stream("x y z", "header", "1 2 3 7 0", "4,5,6", "7;8;9", "10 11 12 7 3");
        // Six lines, the first two counted as header, leave four data lines.
        assertEquals(4, source.getRemainingLines());

        List<LineRecord> all = new ArrayList<>();
        source.iterator2(1).forEachRemaining(all::add);
        assertEquals(4, all.size());
        assertEquals(1f, all.get(0).getX());
        assertEquals(7, all.get(0).getSegment());
        assertEquals(0, all.get(0).getIndex());
        // Spaces, commas and semicolons all separate fields. "1 2 3 7 0" gives segment 7 and index
        // 0, while a line with only three fields gets index -1.
        assertEquals(-1, all.get(1).getIndex(), "no index given");

        List<LineRecord> everySecond = new ArrayList<>();
        source.iterator2(2).forEachRemaining(everySecond::add);
        // iterator2(2) yields the first and third records (x 1 and 7), whereas lines2(2, false)
        // yields the second and fourth (z 6 and 12).
        assertEquals(List.of(1f, 7f), everySecond.stream().map(LineRecord::getX).collect(Collectors.toList()));
        assertEquals(List.of(6f, 12f),
                source.lines2(2, false).map(LineRecord::getZ).collect(Collectors.toList()));
    }

    @Test
    void anEveryNthIterationWhoseSkipReachesTheEndStopsAfterItsLastRecord() throws Exception {
        List<LineRecord> records = new ArrayList<>();
        stream("h", "h", "1 2 3", "4 5 6", "7 8 9").iterator2(2).forEachRemaining(records::add);
        // After 7, skipping one more record passes the end, and the iteration must stop there
        // rather than fail or repeat.
        assertEquals(List.of(1f, 7f), records.stream().map(LineRecord::getX).collect(Collectors.toList()));
    }

    @Test
    void closingTheLineStreamClosesTheFile() throws Exception {
        FileLineStream source = stream("h", "h", "1 2 3");
        source.lines2(1, false).close();
        List<String> open = new ArrayList<>();
        // Lists the process's open descriptors through /proc/self/fd, so this check needs Linux.
        // The file must not be among them once the stream is closed.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            open.add(fd.getCanonicalPath());
        }
        assertFalse(open.contains(source.file.getCanonicalPath()));
    }

    @Test
    void aBadLineIsAParseError() throws Exception {
        Iterator<LineRecord> records = stream("h", "h", "1 2 3", "one two three").iterator2(1);
        assertTrue(records.hasNext());
        assertEquals(3f, records.next().getZ());
        // The bad line is read while looking ahead, so hasNext throws ParseException2 rather than
        // next.
        assertThrows(ParseException2.class, records::hasNext);
    }
}
