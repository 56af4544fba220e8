/*
 * Tests ModelImportTask.load, which reads an RVM file into layers under the layer an entry
 * targets, one layer per group, and into states for the primitives it knows. A small writer builds
 * the files from chunks. Each chunk is a four-character id, the offset where the next chunk
 * starts, a zero and a body; CNTB opens a group and CNTE closes it. The tests cover colours taken
 * from group materials, the pull-up option, a file that is no model, an earlier import beside the
 * file merged in, and merging nodes by name.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelImportTaskTest {

    /** Writes an RVM file: a group "PIPE-1" (material 3) of two cylinders and a group "VALVE" of a box and a primitive of no known kind. */
    static File writeRvm(Path dir) throws IOException {
        // The default layout nests VALVE inside PIPE-1 and has no SITE.
        return writeRvm(dir.resolve("plant.rvm"), true, false);
    }

    /** @param valve whether "PIPE-1" holds the group "VALVE"; @param site whether a group "SITE" holds "PIPE-1" alone */
    private static File writeRvm(Path path, boolean valve, boolean site) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The text in MODL is the name of the plant layer that the tests find under the session.
        chunk(out, "HEAD", d -> text(d, "test"));
        chunk(out, "MODL", d -> text(d, "plant"));
        if (site) {
            // A group body is its name, three floats written as zero, and a material number.
            chunk(out, "CNTB", d -> { text(d, "SITE"); d.writeFloat(0); d.writeFloat(0); d.writeFloat(0); d.writeInt(1); });
        }
        chunk(out, "CNTB", d -> { text(d, "PIPE-1"); d.writeFloat(0); d.writeFloat(0); d.writeFloat(0); d.writeInt(3); });
        // Going by the assertions, kind 8 gives a Cylinder and kind 2 a Box, while kind 42 gives
        // no object; the full file therefore has four primitives and three objects.
        chunk(out, "PRIM", d -> d.writeInt(8));
        chunk(out, "PRIM", d -> d.writeInt(8));
        if (valve) {
            chunk(out, "CNTB", d -> { text(d, "VALVE"); d.writeFloat(0); d.writeFloat(0); d.writeFloat(0); d.writeInt(5); });
            chunk(out, "PRIM", d -> d.writeInt(2));
            chunk(out, "PRIM", d -> d.writeInt(42));
            chunk(out, "CNTE", d -> { });
        }
        // Each CNTE closes the innermost open group, so VALVE closes before PIPE-1, and SITE
        // closes last.
        chunk(out, "CNTE", d -> { });
        if (site) {
            chunk(out, "CNTE", d -> { });
        }
        chunk(out, "END:", d -> { });
        File file = path.toFile();
        Files.write(file.toPath(), bytes.toByteArray());
        return file;
    }

    /**
     * Lets a chunk body be a lambda that throws IOException, which the standard functional
     * interfaces do not allow.
     */
    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /**
     * Buffers the body first so its size is known. Example: a PRIM chunk starting at offset 0
     * writes 16 bytes of id, and its body is the leading 1 plus the kind, 8 bytes. The stored
     * value is then 16 + 8 + 8 = 32, exactly where the next chunk begins.
     */
    private static void chunk(DataOutputStream out, String id, Body body) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(data);
        // Every body begins with an int 1 ahead of what the lambda writes.
        d.writeInt(1);
        body.write(d);
        for (char c : id.toCharArray()) {
            out.writeInt(c);
        }
        // out.size() counts the bytes up to the end of the id; adding 8 for this int and the zero,
        // plus the body size, gives the absolute offset of the next chunk.
        out.writeInt(out.size() + 8 + data.size());
        out.writeInt(0);
        out.write(data.toByteArray());
    }

    /**
     * Writes a count of 4-byte words, then the UTF-8 bytes padded with zeros. Because words is
     * length/4 + 1, at least one zero byte always follows the text. Example: PIPE-1 is 6 bytes,
     * giving 2 words and 2 zero bytes; test is 4 bytes, giving 2 words and 4 zero bytes.
     */
    private static void text(DataOutputStream out, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        int words = b.length / 4 + 1;
        out.writeInt(words);
        out.write(b);
        out.write(new byte[4 * words - b.length]);
    }

    /**
     * Targets the session layer's context, so load places the model's layers under that layer.
     */
    private static FileEntry entry(File file, Layer session) {
        FileEntry entry = new FileEntry(null, file);
        entry.setTarget(session.getContext());
        return entry;
    }

    @Test
    void rvmFileImportedIntoTheSessionsLayersWithColoursAndCounts(@TempDir Path dir) throws Exception {
        Layer session = new Layer(null, "session", null, 0, null);
        FileEntry entry = entry(writeRvm(dir), session);

        Layer plant = ModelImportTask.load(entry);

        assertEquals(session, plant.getParent(), "the model's layer goes under the entry's target");
        List<String> layers = new ArrayList<>();
        session.forEachLayer(layer -> layers.add(layer.getName()));
        assertTrue(layers.containsAll(List.of("plant", "PIPE-1", "VALVE")), layers.toString());
        List<ActiveState> objects = new ArrayList<>();
        session.forEachState(objects::add);
        assertEquals(3, objects.size());
        assertEquals(List.of("Cylinder", "Cylinder", "Box"), objects.stream().map(ActiveState::getName).toList());
        ColorPalette palette = new ColorPalette();
        // Guards that palette index 3 exists before it is compared with a drawn colour.
        assertNotNull(palette.colorAt(3));
        // the colour each object is drawn in (ActiveState.render)
        Field colour = ActiveState.class.getDeclaredField("shapeColor");
        colour.setAccessible(true);
        assertEquals(palette.colorAt(3), colour.get(objects.get(0)));
        assertEquals(palette.colorAt(5), colour.get(objects.get(2)));
        // The log is expected to show 3 / 4, meaning three objects made from the four primitives
        // written.
        assertTrue(entry.getLog().getText().contains("3 / 4"), entry.getLog().getText());
    }

    @Test
    void groupHoldingOnlyOneGroupGivesWayToItWhenPullUpOnlyChildIsOn(@TempDir Path dir) throws IOException {
        Layer session = new Layer(null, "session", null, 0, null);
        // Writes SITE holding PIPE-1 alone, and no VALVE.
        FileEntry entry = entry(writeRvm(dir.resolve("plant.rvm"), false, true), session);
        System.setProperty(ImportMode.PULL_UP_ONLY_CHILD.name(), ""); // on when it equals the (blank) hidden text
        try {
            ModelImportTask.load(entry);
        } finally {
            // Cleared in finally, so the mode does not stay on for later tests in the same JVM.
            System.clearProperty(ImportMode.PULL_UP_ONLY_CHILD.name());
        }
        List<String> layers = new ArrayList<>();
        session.forEachLayer(layer -> layers.add(layer.getName()));
        // With the mode on, SITE gives way and PIPE-1 remains among the session's layers.
        assertTrue(layers.contains("PIPE-1") && !layers.contains("SITE"), layers.toString());
    }

    @Test
    void fileThatIsNoRvmImportsNothing(@TempDir Path dir) throws IOException {
        Layer session = new Layer(null, "session", null, 0, null);
        File file = dir.resolve("broken.rvm").toFile();
        Files.writeString(file.toPath(), "not a model file at all, only some text");
        FileEntry entry = entry(file, session);

        // load returns null and adds no layer, so a failed read leaves the session unchanged.
        assertNull(ModelImportTask.load(entry));
        List<Layer> layers = new ArrayList<>();
        session.forEachLayer(layers::add);
        assertEquals(List.of(), layers);
    }

    @Test
    void earlierImportKeptBesideTheFileIsMergedIn(@TempDir Path dir) throws IOException {
        Layer session = new Layer(null, "session", null, 0, null);
        FileEntry entry = entry(writeRvm(dir.resolve("plant.rvm"), false, false), session);
        // A second model file beside plant.rvm, named with the suffix from
        // ReportWriter.gbDeltaLabel, serves as the earlier import to merge.
        writeRvm(dir.resolve("plant" + ReportWriter.gbDeltaLabel.getSuffix()), false, false);

        assertNotNull(ModelImportTask.load(entry), "a group with no groups in it is merged too");
        assertEquals(entry.getFile(), entry.getInputFile(), "the file read is the model again");
    }

    @Test
    void backupThatCannotBeReadLeavesTheImportWhole(@TempDir Path dir) throws IOException {
        Layer session = new Layer(null, "session", null, 0, null);
        FileEntry entry = entry(writeRvm(dir.resolve("plant.rvm"), false, false), session);
        // The file beside the model exists but holds only text, so reading it fails while the
        // import itself must go on.
        Files.writeString(dir.resolve("plant" + ReportWriter.gbDeltaLabel.getSuffix()), "not a model file at all");

        assertNotNull(ModelImportTask.load(entry));
        List<ActiveState> objects = new ArrayList<>();
        session.forEachState(objects::add);
        assertEquals(2, objects.size(), "the model's objects are made all the same");
        assertEquals(entry.getFile(), entry.getInputFile(), "the file read is the model again");
    }

    @Test
    void nodesMergedByNameCarryTheEarlierChoices() {
        TreeNode2 now = new TreeNode2();
        now.setName("PIPE-1");
        TreeNode2 before = new TreeNode2();
        before.setName("PIPE-1");
        // Only before carries attributes, with checked set to false, so a merge has to bring them
        // over to now.
        before.setAttributes(new TreeNode2.Attributes(false));
        TreeNode2 other = new TreeNode2();
        other.setName("VALVE");
        ModelImportTask task = new ModelImportTask(new FileEntry(null, new File("plant.rvm")));

        // The names match, so mergeNode returns true and now takes the earlier unchecked state.
        assertTrue(task.mergeNode(now, before));
        assertEquals(false, now.getAttributes().isChecked());
        assertEquals(false, task.mergeNode(other, before), "nodes of other names are not merged");
        // findNode searches from now for a node that satisfies the predicate.
        assertNotNull(ModelImportTask.findNode(now, n -> "PIPE-1".equals(n.getName())));
    }
}
