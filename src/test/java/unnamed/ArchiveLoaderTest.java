/*
 * Tests ArchiveLoader's steps one at a time. A header is read with and without a target, a node
 * tree is built into layers, single entries are read and counted by kind, and zip resources are
 * indexed. Told collects the loader's log lines and errors so the tests can count them. Streams
 * are built with DataOutputStream, so they hold exactly the bytes the loader reads.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArchiveLoaderTest {

    /** Keeps what a loader tells. */
    static class Told extends StatusSinks {
        /**
         * Log lines and errors are kept apart, so each kind can be counted.
         */
        final List<String> lines = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        Told() {
            super("");
        }

        @Override
        public void log(String message) {
            lines.add(message);
        }

        @Override
        public void error(String message) {
            errors.add(message);
        }
    }

    private static ClassLoaderRef target() {
        // Each call makes a new layer and returns its ref, so tests never share a target.
        return new Layer(null, "session", "", 0L, null).getRef();
    }

    private static ByteSource bytes(byte[] data) {
        return new ByteSource(new ByteArrayInputStream(data));
    }

    @Test
    void readNeedsATargetAndStopsAtTheTreeWhoseKeysAreBlank() throws Exception {
        Told told = new Told();
        // No options yet, so no target is set.
        ArchiveLoader loader = new ArchiveLoader(null, null, "model", told);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        // The header is an int, two modified-UTF strings, an int and a boolean, all written
        // big-endian.
        data.writeInt(1);
        data.writeUTF("");
        data.writeUTF("model");
        data.writeInt(0);
        data.writeBoolean(false);

        // With no target, read returns null and logs exactly one line.
        assertNull(loader.read(bytes(out.toByteArray())));
        assertEquals(1, told.lines.size());

        ImportOptions options = new ImportOptions();
        // The target is the only option set.
        options.classLoaderRef = target();
        loader.setOptions(options);
        // the header is read into the root node; the node's entry info is then looked up under a blank key,
        // which holds the last value put there (a flag), not the info
        assertThrows(ClassCastException.class, () -> loader.load(bytes(out.toByteArray())));
        // The second string of the header becomes the root node's name.
        assertEquals("model", loader.getRootNode().getName());
        // the header names the target: the flag says its title is the target's
        assertEquals(Boolean.TRUE, loader.getRootNode().getProperties().get(""));
    }

    @Test
    void treeBuiltIntoLayersBelowTheTarget() {
        TreeNode2 root = node("root");
        TreeNode2 walls = node("walls");
        TreeNode2 doors = node("doors");
        TreeNode2 frames = node("frames");
        root.addChild(walls);
        root.addChild(doors);
        // The tree is two levels deep: walls and doors under root, and frames under doors.
        doors.addChild(frames);
        ClassLoaderRef target = target();
        PropertyMap built = new PropertyMap();

        // The new top layer goes under the target and takes the colour given.
        Layer layer = ArchiveLoader.buildTree(null, root, null, target, Color.RED, false, false, new Told(), built);

        assertSame(target.getLayer(), layer.getParent());
        assertEquals("root", layer.getName());
        assertEquals(Color.RED, layer.getColor());
        List<String> names = new ArrayList<>();
        layer.forEachLayer(l -> names.add(l.getParent().getName() + "/" + l.getName()));
        // Each child layer lists its real parent: frames sits under doors, not under root.
        assertEquals(List.of("root/walls", "root/doors", "doors/frames"), names);
        // Four entries, one for each node, root included.
        assertEquals(4, built.size());
        // For each node, built also holds the ref of its layer, reached through getSecond.
        assertSame(((Layer) built.get(frames)).getRef(), built.getSecond(frames));
        // Only the top layer is attached to the target directly.
        assertEquals(List.of(layer.getRef()), target.getNodes());
    }

    private static TreeNode2 node(String name) {
        TreeNode2 node = new TreeNode2();
        node.setName(name);
        node.setProperties(new PropertyMap());
        // Every node gets a property map holding a nested PropertyMap.
        node.getProperties().put("", new PropertyMap());
        return node;
    }

    @Test
    void entriesReadIntoTheLayerAndCountedByKind() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        SaveContext context = new SaveContext();
        context.setStream(data);
        // The Spheroid writes itself through the context into the stream; 12345 follows as an
        // entry of no known kind.
        new Spheroid().writeChild(context);
        data.writeInt(12345);
        ByteSource stream = bytes(out.toByteArray());
        ClassLoaderRef target = target();
        PropertyMap counts = new PropertyMap();
        AtomicInteger processed = new AtomicInteger();
        AtomicInteger failed = new AtomicInteger();
        // The timings array has six slots for processEntry to fill.
        long[] timings = new long[6];
        Told told = new Told();

        // One call reads one entry, attaches it under the target and counts it by type id.
        ActiveState state = ArchiveLoader.processEntry(stream, "", "", null, null, null, null, null, false, false,
                target, null, null, null, null, told, timings, counts, processed, failed);

        assertTrue(state instanceof Spheroid);
        assertSame(target.getLayer(), state.getParent());
        assertEquals(1, counts.getInt(Spheroid.typeId, 0));
        assertEquals(1, processed.get());
        // an entry of no known kind ends the reading, told as an error
        assertNull(ArchiveLoader.processEntry(stream, "", "", null, null, null, null, null, false, false,
                target, null, null, null, null, told, timings, counts, processed, failed));
        assertEquals(1, told.errors.size());
        // The failed entry leaves the processed count at 1.
        assertEquals(1, processed.get());
    }

    @Test
    void zipResourcesIndexedUnderTheirBlankNamedFolder(@TempDir Path dir) throws Exception {
        File zip = dir.resolve("model.zip").toFile();
        // The zip holds one entry, under resources/.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("resources/pump/texture.png"));
            out.write(1);
            out.closeEntry();
        }
        // the resource folder's name is blank, so no entry lies under it
        assertNull(ArchiveLoader.indexZip(zip));
        // A file with a .zip name but text inside also gives null, without throwing.
        Path notZip = Files.writeString(dir.resolve("notes.zip"), "text");
        assertNull(ArchiveLoader.indexZip(notZip.toFile()));
    }
}
