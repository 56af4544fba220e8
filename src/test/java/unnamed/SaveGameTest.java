/*
 * Runs GameSaveManager's save and load on a worker thread while the test picks a file in the
 * native chooser. The shared context's output directory points at a projects folder under the
 * temporary directory. Entries added to the context are tracked in added so tearDown can remove
 * them, reset the output folder and dispose any windows. The first test writes a session zip and
 * restores its files into the save folder. The second builds a zip with a path that climbs out of
 * the save folder and checks that load extracts only the entry that stays inside.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving the session to one zip and loading it back (GameSaveManager), through its file choosers. */
class SaveGameTest {

    @TempDir
    Path dir;

    private Path saveDir;
    /**
     * A shared singleton: entries added to it outlive a test unless tearDown removes them.
     */
    private final AppContext3 ctx = AppContext3.getInstance();
    private final List<DataEntry> added = new java.util.ArrayList<>();

    @BeforeEach
    void setUp() {
        saveDir = dir.resolve("projects");
        // Load extracts into this folder, which the assertions then read from.
        ctx.setOutputDir(saveDir.toString());
    }

    @AfterEach
    void tearDown() throws Exception {
        ctx.getEntries().removeAll(added);
        ctx.setOutputDir(null);
        Gui.disposeAll();
    }

    @Test
    void sessionEntriesAreSavedToOneZipAndLoadedBackIntoTheSaveFolder() throws Exception {
        add(new Entry("scan1.dat", "points"));
        add(new Skipped("cache.dat"));
        AppContext10 app = new AppContext10(null, ctx);

        // The chooser is given session without an extension, and the archive is then found as
        // session.zip.
        choose(() -> GameSaveManager.save(app), dir.resolve("session").toFile());
        Path zip = dir.resolve("session.zip");
        try (ZipFile file = new ZipFile(zip.toFile())) {
            List<String> names = file.stream().map(ZipEntry::getName).collect(Collectors.toList());
            assertTrue(names.contains("scan1.dat"), names.toString());
            assertFalse(names.contains("cache.dat"), "skippable entries stay out");
        }

        choose(() -> GameSaveManager.load(app), zip.toFile());
        // The loaded entry lands in the save folder holding the content its write method produced.
        assertEquals("points", Files.readString(saveDir.resolve("scan1.dat")));
    }

    @Test
    void loadRefusesEntriesWhosePathLeavesTheSaveFolder() throws Exception {
        Path zip = dir.resolve("crafted.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // The first name climbs one level above the save folder and the second stays inside
            // it; each entry's content is its own name.
            for (String name : List.of("../escaped.dat", "kept.dat")) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }

        choose(() -> GameSaveManager.load(new AppContext10(null, ctx)), zip.toFile());
        // Had the path been followed, escaped.dat would sit in dir, the parent of the save folder.
        assertFalse(Files.exists(dir.resolve("escaped.dat")), "an entry can't land outside the save folder");
        assertEquals("kept.dat", Files.readString(saveDir.resolve("kept.dat")));
    }

    private void add(DataEntry entry) {
        added.add(entry);
        ctx.getEntries().add(entry);
    }

    /** Runs {@code job} (which opens a file chooser) and picks {@code file} in the chooser. */
    private static void choose(Runnable job, File file) throws Exception {
        // The job runs on its own thread because it blocks in the file chooser until a file is
        // picked.
        Thread worker = new Thread(job);
        worker.start();
        // The second argument tells chooseNative when the worker has finished.
        Gui.chooseNative(file, () -> !worker.isAlive());
        // The join is bounded at ten seconds, so a stuck job fails the next assertion instead of
        // hanging the test.
        worker.join(10_000);
        assertFalse(worker.isAlive(), "the job ends once the file is chosen");
    }

    /** A data entry of the session with a file name and a content. */
    private static class Entry implements DataEntry {
        private final String name;
        private final String content;

        Entry(String name, String content) {
            this.name = name;
            this.content = content;
        }

        @Override
        public File getFile() {
            // A relative file with just the name, so the archive entry name is scan1.dat with no
            // folder.
            return new File(name);
        }

        @Override
        public void write(DataOutputStream out) throws IOException {
            // The content is written as plain UTF-8 bytes with no length prefix, so the extracted
            // file holds exactly that text.
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An entry that save archives leave out. */
    private static class Skipped extends Entry implements SkippableEntry {
        Skipped(String name) {
            // The content is empty because a skipped entry's data is not expected in the archive.
            super(name, "");
        }
    }
}
