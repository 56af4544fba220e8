/*
 * Checks BulkIndexer, which reads PTS point files into an octree of IndexNode and writes
 * index.json and cache.bin to the output folder. runAsync runs the work on other threads and
 * completes its future with the failure, or null on success. execute returns its failure instead
 * of throwing it. The main method is run in a child JVM and answers prompts read from standard
 * input. The last test checks the ScanOptions defaults that the indexer reads.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import javax.json.Json;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BulkIndexerTest {

    /** Writes a PTS file of n points on a line from (offset, 0, 0), with intensity and colour. */
    private static Path pts(Path dir, String name, int n, double offset) throws Exception {
        // The first line holds the point count. Each following line holds x y z, an intensity of
        // 120 and the colour 10 20 30.
        StringBuilder text = new StringBuilder().append(n).append('\n');
        for (int i = 0; i < n; i++) {
            // x grows by 0.01 per point from the offset, so 500 points from 0 reach 4.99. y cycles
            // through i%7*0.1 and z through i%3*0.2.
            text.append(offset + i * 0.01).append(' ').append(i % 7 * 0.1).append(' ').append(i % 3 * 0.2)
                    .append(" 120 10 20 30\n");
        }
        return Files.writeString(dir.resolve(name), text);
    }

    /** The options as {@link BulkIndexer#main} sets them. */
    private static ScanOptions options(Path input, Path output) {
        ScanOptions options = new ScanOptions();
        options.outputDir = output;
        options.title = "";
        options.inputPath = input;
        // setLevel gives the index that lookupIndex answers for names matching no putIndex entry.
        options.setLevel(50);
        options.spacing = 0.003f;
        options.minSpacing = 0.001f;
        options.filterEnabled = true;
        options.maxLevel = 200;
        options.nodeCapacity = 200;
        options.cacheEnabled = true;
        options.maxThreads = 2;
        // Keeps every point except those whose index is -1.
        options.pointFilter = point -> point.getIndex() != -1;
        options.units = ProcessMode.LOCATORS;
        options.date = new Date();
        return options;
    }

    @Test
    void ptsFilesIndexedIntoOctreeAndCache(@TempDir Path dir) throws Exception {
        Path input = Files.createDirectory(dir.resolve("in"));
        pts(input, "a.pts", 500, 0);
        pts(input, "b.pts", 300, 10);
        Path output = dir.resolve("out");
        Queue<String> started = new ConcurrentLinkedQueue<>();
        Queue<String> printed = new ConcurrentLinkedQueue<>();
        ProgressListener2 listener = new ProgressListener2() {
            @Override
            public void fileStarted(String name) {
                started.add(name);
            }
        };
        BulkIndexer indexer = new BulkIndexer(options(input, output));

        // The future carries the run's exception or null. The wait is bounded so a hung run fails
        // the test instead of blocking it.
        Exception error = indexer.runAsync(listener, printed::add).get(60, TimeUnit.SECONDS);

        assertNull(error);
        // Files may start in either order and on different threads, so the names are gathered in a
        // concurrent queue and sorted before they are compared.
        assertEquals(List.of("a.pts", "b.pts"), started.stream().sorted().toList());
        assertEquals(100f, indexer.getProgress());
        assertFalse(indexer.isBusy());
        IndexNode root = indexer.getTree().getRoot();
        long[] points = {0};
        int[] nodes = {0};
        // Every node must stay within the nodeCapacity of 200. Together the nodes must hold all
        // 500 + 300 = 800 points, which needs at least 800 / 200 = 4 nodes.
        root.traverse(ColorMode.BREADTH_FIRST, node -> {
            assertTrue(node.getPointCount() <= 200);
            points[0] += node.getPointCount();
            nodes[0]++;
            return true;
        });
        assertEquals(800, points[0]);
        assertTrue(nodes[0] >= 4);

        try (InputStream in = new FileInputStream(output.resolve("index.json").toFile())) {
            JsonObject header = Json.createReader(in).readObject();
            assertEquals(200, header.getInt("nodeCapacity"));
            // 15 bytes per point, the size of the default point format.
            assertEquals(15, header.getInt("pointSize"));
            assertTrue(header.getJsonArray("max").getJsonNumber(0).doubleValue() >= 14.99);
        }
        File cache = output.resolve("cache.bin").toFile();
        try (DataInputStream in = new DataInputStream(new FileInputStream(cache))) {
            // The header holds an int tag, the CACHED state, a long, the node count and the data
            // length of 800 * 15 = 12000 bytes. The file is 32 header bytes, then 15 bytes per
            // point, then 16 bytes per node.
            assertEquals(0x50434958, in.readInt());
            assertEquals(IndexContext.CACHED, in.readInt());
            in.readLong();
            assertEquals(nodes[0], in.readInt());
            assertEquals(800 * 15, in.readLong());
            assertEquals(32 + 800 * 15 + 16 * nodes[0], cache.length());
        }
    }

    @Test
    void badPtsLineReported(@TempDir Path dir) throws Exception {
        Path input = Files.writeString(dir.resolve("bad.pts"), "2\n1 2 3\n1 2 x\n");
        Queue<String> printed = new ConcurrentLinkedQueue<>();
        Exception error = new BulkIndexer(options(input, dir.resolve("out"))).runAsync(null, printed::add)
                .get(60, TimeUnit.SECONDS);
        assertTrue(error != null && error.getMessage().contains("bad.pts:3"), String.valueOf(error));
    }

    @Test
    void noPointFilesRefused(@TempDir Path dir) throws Exception {
        ScanOptions options = options(dir.resolve("missing.pts"), dir.resolve("out"));
        // A missing input path is returned, not thrown, as an IllegalArgumentException.
        assertTrue(new BulkIndexer(options).execute(null, s -> { }) instanceof IllegalArgumentException);
        // E57 input is refused with a printed message even before any path is looked at.
        options.units = ProcessMode.E57;
        options.inputPath = null;
        List<String> printed = new ArrayList<>();
        assertTrue(new BulkIndexer(options).execute(null, printed::add) instanceof IllegalArgumentException);
        assertTrue(printed.contains("E57 scan files are not supported"));
    }

    @Test
    void mainIndexesTheFileTyped(@TempDir Path dir) throws Exception {
        Path input = pts(dir, "site.pts", 50, 0);
        Path output = dir.resolve("out");
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // When the test runs under a URLClassLoader, its URLs are added so the child JVM sees the
        // same classes.
        if (BulkIndexerTest.class.getClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                cp.append(File.pathSeparator).append(Path.of(url.toURI()));
            }
        }
        // Runs main in a headless child JVM and sends all its output to log.txt, which becomes the
        // failure message.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                cp.toString(), "-Djava.awt.headless=true", BulkIndexer.class.getName())
                .redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile()).start();
        // The answers are the input file, the output folder and then an empty line.
        p.getOutputStream().write((input + "\n" + output + "\n\n").getBytes());
        p.getOutputStream().flush();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), Files.readString(dir.resolve("log.txt")));
        // Fifty points fit in one node: 32 + 50 * 15 + 16 = 798 bytes.
        assertTrue(output.resolve("cache.bin").toFile().length() == 32 + 50 * 15 + 16, Files.readString(dir.resolve("log.txt")));
    }

    @Test
    void mainEndsWhenTheRunFailsOnAMachineOfLittleMemory(@TempDir Path dir) throws Exception {
        Path input = pts(dir, "site.pts", 50, 0);
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), "-Xmx256m", "-Djava.awt.headless=true", BulkIndexer.class.getName())
                .redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile()).start();
        try {
            p.getOutputStream().write((input + "\n" + dir.resolve("out") + "\n\n").getBytes());
            p.getOutputStream().flush();
            // its buffers (750 MB) don't fit in the direct memory of a 256 MB heap
            assertTrue(p.waitFor(60, TimeUnit.SECONDS), "main waits on a run that failed");
            assertTrue(Files.readString(dir.resolve("log.txt")).contains("direct buffer memory"), "the failure is told");
        } finally {
            // The child is killed whatever the outcome, so it never outlives the test.
            p.destroyForcibly();
        }
    }

    @Test
    void optionsAsTheIndexerReadsThem() {
        // The defaults are a 15-byte FLAT point format, a spacing of 0.003, a node capacity of 128
        // and UNDEFINED units.
        ScanOptions options = ScanOptions.createDefault();
        assertEquals(15, options.pointFormat.getPointSize());
        assertEquals(OutputFormat.FLAT, options.pointFormat.getFormat());
        assertEquals(0.003f, options.spacing);
        assertEquals(128, options.nodeCapacity);
        assertEquals(ProcessMode.UNDEFINED, options.units);
        options.setLevel(5);
        options.putIndex("Scan", 3);
        // "Scan" matches "scan_12" regardless of case, while "pano_12" and "" fall back to the
        // level 5 set just above.
        assertEquals(3, options.lookupIndex("scan_12"));
        assertEquals(5, options.lookupIndex("pano_12"));
        assertEquals(5, options.lookupIndex(""));
        assertEquals(15, new ScanOptions().pointFormat.getPointSize());
    }
}
