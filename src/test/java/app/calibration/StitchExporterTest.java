/*
 * Checks StitchExporter, which runs an external stitching tool found through the AppContext2
 * setting under TOOL_PATH_KEY and reports through a StatusSinks. Each test gets fresh in and out
 * folders under a JUnit temporary directory. setUp points the tool key at the stub tool, and
 * tearDown clears the key again because AppContext2 is set statically. The captured log and error
 * lists let the tests check the order and the number of messages.
 */
package app.calibration;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.AppContext2;
import unnamed.ImageItem;
import unnamed.PackageBase;
import unnamed.StatusSinks;

class StitchExporterTest {

    @TempDir
    Path dir;
    private Path in;
    private Path out;
    private final List<String> logged = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Captures every log and error message in call order, so a test can read them by index or
     * count them.
     */
    private final StatusSinks status = new StatusSinks("") {
        @Override
        public void log(String message) {
            logged.add(message);
        }

        @Override
        public void error(String message) {
            errors.add(message);
        }
    };

    @BeforeEach
    void setUp() throws IOException {
        // toAbsolutePath resolves against the working directory, so the stub tool is found only
        // when the tests run from the project root.
        AppContext2.set(AppContext2.TOOL_PATH_KEY, Path.of("stubs/stitch/stitch-tool").toAbsolutePath().toString());
        in = Files.createDirectory(dir.resolve("in"));
        out = Files.createDirectory(dir.resolve("out"));
    }

    @AfterEach
    void tearDown() {
        // The setting is static, so it is cleared to keep this path from reaching tests that run
        // later.
        AppContext2.set(AppContext2.TOOL_PATH_KEY, null);
    }

    @Test
    void runsTheToolWithItsCommandLineAndReportsItsResult() throws IOException {
        Files.write(in.resolve("a.jpg"), new byte[] {1, 2, 3});
        StitchExporter exporter = new StitchExporter(out, in, null, status);
        // With one input file the stub exits 0 and leaves a byte-for-byte copy of a.jpg in out.
        // logged[0] names the target with "(folder)" when no output type is given, and logged[1]
        // is the exit code as text.
        assertEquals(0, exporter.runStitch());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(out.resolve("a.jpg")));
        assertTrue(logged.get(0).contains("into " + out + " (folder)"), logged.get(0));
        assertEquals("0", logged.get(1));

        Files.delete(in.resolve("a.jpg"));
        // With the input folder now empty the stub exits 3. The first run wrote messages 0 and 1,
        // so this run's exit code lands at index 3.
        assertEquals(3, new StitchExporter(out, in, OutputType.SINGLE_IMAGE, status).runStitch());
        assertEquals("3", logged.get(3));
    }

    @Test
    void refusesInvalidInputs() {
        // Each consumer breaks one field of an otherwise valid exporter with a value just outside
        // its range: zero threads, block size, levels or step, an offset of -1, or a blend ratio
        // of 0.01.
        List<Consumer<StitchExporter>> faults = List.of(e -> e.maxThreads = 0, e -> e.blockSize = 0, e -> e.offset = -1,
                e -> e.levels = 0, e -> e.blendRatio = 0.01f, e -> e.stepSize = 0);
        for (Consumer<StitchExporter> fault : faults) {
            StitchExporter exporter = new StitchExporter(out, in, null, status);
            assertTrue(exporter.isValid());
            fault.accept(exporter);
            assertFalse(exporter.isValid());
            // An invalid exporter is not run, and runStitch answers -1.
            assertEquals(-1, exporter.runStitch());
        }
        // The three cases below refuse a missing output folder, a missing input folder and a tool
        // path that names no file.
        assertFalse(new StitchExporter(dir.resolve("none"), in, null, status).isValid());
        assertFalse(new StitchExporter(out, dir.resolve("none"), null, status).isValid());
        AppContext2.set(AppContext2.TOOL_PATH_KEY, dir.resolve("no-tool").toString());
        assertFalse(new StitchExporter(out, in, null, status).isValid());
        // Six field faults plus three path faults make nine. The assertion expects one error
        // message per refused exporter, so the isValid and runStitch calls on the same broken
        // exporter add only one between them.
        assertEquals(faults.size() + 3, errors.size());
    }

    @Test
    void exportsAnImageItemThroughATask() throws Exception {
        Files.write(in.resolve("a.jpg"), new byte[] {4, 5});
        Path shot = Files.write(dir.resolve("shot.jpg"), new byte[] {0});
        ImageItem item = new ImageItem(shot);
        // The private source field is set by reflection to a PackageBase over the input folder,
        // which is the folder the tool runs on.
        Field source = ImageItem.class.getDeclaredField("source");
        source.setAccessible(true);
        source.set(item, new PackageBase(in));
        assertTrue(StitchExporter.exportImage(item));
        // The stitched result, a copy of a.jpg, replaces the item's own file.
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(shot));
        ImageItem frame = new ImageItem(Files.write(dir.resolve("frame.png"), new byte[] {0}));
        source.set(frame, new PackageBase(in));
        // For a .png frame the result is written beside it under the same name with a .jpg
        // extension.
        assertTrue(StitchExporter.exportImage(frame));
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(dir.resolve("frame.jpg")));

        // An item whose file does not exist is refused, and so is a run over an empty input
        // folder.
        assertFalse(StitchExporter.exportImage(new ImageItem(dir.resolve("gone.jpg"))));
        Files.delete(in.resolve("a.jpg"));
        assertFalse(StitchExporter.exportImage(item));
    }
}
