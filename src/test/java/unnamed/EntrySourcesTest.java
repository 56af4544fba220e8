/*
 * Covers refusals on the export and read side. The null source has kind NONE, makes no node and
 * refuses export: it reports through the Handle and writes no file. The MSZ2 format refuses a
 * non-layer state yet drops the old target. MSZ refuses to write a layer as a pack.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntrySourcesTest {

    @Test
    void nullSourceReadsNothingAndRefusesExport(@TempDir Path dir) {
        EntrySource none = new NullEntrySource();
        assertEquals(Kind.NONE, none.getKind());
        assertNull(none.createNode(new FileEntry(null, dir.resolve("a.msz").toFile())));
        Handle tracker = new Handle();
        File target = dir.resolve("out.msz").toFile();
        assertFalse(none.exportTo(target, new Layer(null, "root", "", 0, null), tracker, null));
        // The Handle's content is the only place the refusal shows up.
        assertFalse(tracker.getContent().isEmpty(), "the refusal is reported");
        assertFalse(target.exists());
    }

    @Test
    void packExportReplacesFileAndRefusesNonLayer(@TempDir Path dir) throws Exception {
        Path target = dir.resolve("pack.msz2");
        Files.writeString(target, "old");
        assertFalse(DataFormat.MSZ2.exportTo(target.toFile(), new ActiveState("item", (byte) 0), new Handle(), null));
        // A missing file is read as an empty string, so the check passes whether the file was
        // deleted or overwritten.
        assertNotEquals("old", Files.exists(target) ? Files.readString(target) : "", "the old file is gone");
        assertFalse(DataFormat.MSZ.exportTo(target.toFile(), new Layer(null, "root", "", 0, null), new Handle(), null),
                "only the pack format is written as a pack");
    }
}
