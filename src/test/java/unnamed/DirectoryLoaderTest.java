package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectoryLoaderTest {

    /** A pack holding one page (written as {@link PageNode#write} does, with blank header texts) per entry name. */
    private static Path pack(Path dir, String... entries) throws Exception {
        return packWithDamaged(dir, null, entries);
    }

    /** The same, with a first entry {@code damaged} (when not null) holding bytes that are no page. */
    private static Path packWithDamaged(Path dir, String damaged, String... entries) throws Exception {
        Files.createDirectories(dir);
        Path file = dir.resolve("pack.msz2");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file.toFile()))) {
            if (damaged != null) {
                zip.putNextEntry(new ZipEntry(damaged));
                // Three bytes that no page reader can parse, written before the pages so the
                // damaged entry is read first.
                zip.write(new byte[] {1, 2, 3});
                zip.closeEntry();
            }
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                // Every entry gets a page with the same name and "kind" property, which the tests
                // read back.
                PageNode page = new PageNode(0, "pump");
                page.getProperties().put("kind", "valve");
                SaveContext context = new SaveContext();
                // The page writes into the open zip entry; the zip stream itself is closed by the
                // try block.
                context.setStream(new DataOutputStream(zip));
                page.write(context);
                zip.closeEntry();
            }
        }
        return file;
    }

    private static FileEntry entry(Path file, Layer target) {
        FileEntry entry = new FileEntry(null, file.toFile());
        // The target links the entry to the layer that receives the loaded pages.
        entry.setTarget(target.getRef());
        return entry;
    }

    @Test
    void packWithoutARecognisedIndexLoadsNoLayer(@TempDir Path dir) throws Exception {
        Layer target = new Layer(null, "session", "", 0L, null);
        FileEntry empty = entry(pack(dir.resolve("empty")), target);
        ImportWorker.importEntry(empty);
        // no index file is recognised (its name is blank), so no folder element is made and no layer returned
        assertEquals(1, empty.getLog().getEntries(LogLevel.ERROR.getValue()).size());
        assertEquals(0, empty.getAddedCount());

        // A file with the pack extension but plain text content gives no node, and the target
        // stays empty.
        Path text = Files.writeString(dir.resolve("notes.msz2"), "text");
        assertNull(DataFormat.MSZ2.createNode(entry(text, target)));
        assertTrue(target.isEmpty());
    }

    @Test
    void pagesAtThePackRootLandInTheTargetLayer(@TempDir Path dir) throws Exception {
        Layer target = new Layer(null, "session", "", 0L, null);
        // every file is taken for a page (the page prefix is blank); a page's folder is one above its layer's index
        assertNull(DataFormat.MSZ2.createNode(entry(pack(dir, "12", "13"), target)));
        // createNode returns null even when pages load, so the pages are found by walking the
        // target layer.
        List<PageNode> pages = new ArrayList<>();
        target.forEachNode(pages::add);
        assertEquals(2, pages.size());
        // Index 1 checks the page read from the second entry, "13".
        assertEquals("valve", pages.get(1).getProperties().get("kind"));
    }

    @Test
    void aDamagedPageIsLeftOutAndTheOthersLand(@TempDir Path dir) throws Exception {
        Layer target = new Layer(null, "session", "", 0L, null);
        // Entry "15" is damaged and "16" is a page; the import goes on past the damaged entry.
        ImportWorker.importEntry(entry(packWithDamaged(dir, "15", "16"), target));
        List<PageNode> pages = new ArrayList<>();
        target.forEachNode(pages::add);
        assertEquals(1, pages.size());
        assertEquals("valve", pages.get(0).getProperties().get("kind"));
    }
}
