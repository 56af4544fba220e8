/*
 * Tests a tagged block file. A helper writes one file with a property map, label, two dates and a
 * ray. The tests read that file back whole, by its node index, block by block, cut short, with one
 * byte changed, and as printed statistics. Each test writes into a JUnit temporary directory.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Ray3;

class TaggedFileTest {

    /**
     * Name provider used by every TaggedFile here. Block names take the form "scan.<index>.tag",
     * so index 1 gives "scan.1.tag", which matches the files the block test writes.
     */
    private static NameProvider blocks() {
        return new NameProvider() {
            public String baseName() {
                return "scan";
            }

            public String nameAt(int index) {
                return "scan." + index + ".tag";
            }

            public ConsoleSink fileType() {
                return new ConsoleSink("tag");
            }
        };
    }

    /**
     * Writes one TaggedFile to the path and returns the writer, whose counts the checksum test
     * reuses. Only the value under "a" and the block index and count vary between calls, so a
     * reader can tell which file it got.
     */
    private static TaggedFile written(Path file, String value, int blockIndex, int blockCount) throws Exception {
        TaggedFile out = new TaggedFile(blocks());
        PropertyMap data = new PropertyMap();
        data.put("a", value);
        data.put("b", "2");
        out.setData(data);
        out.setLabel("scan");
        // Fixed millisecond dates let the read-back compare getTime exactly, with 1000 for the
        // date and 2000 for the modified date.
        out.setDate(new Date(1000L));
        out.setModifiedDate(new Date(2000L));
        Ray3 t = new Ray3();
        // Element (0, 3) of the ray is the one value checked after reading, as 7.5.
        t.setElement(0, 3, 7.5);
        out.setRawData(t);
        // The field takes a short, so the index is narrowed; the indices used here are only 0 and
        // 1.
        out.blockIndex = (short) blockIndex;
        out.blockCount = blockCount;
        try (FileOutputStream stream = new FileOutputStream(file.toFile())) {
            out.writeToStream(stream, null);
        }
        return out;
    }

    @Test
    void writtenAndReadBack(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("one.tag");
        written(file, "1", 0, 1);

        TaggedFile in = new TaggedFile(blocks());
        in.readFile(file.toFile());
        assertEquals("1", in.getData().get("a"));
        assertEquals("2", in.getData().get("b"));
        assertEquals("scan", in.getLabel());
        assertEquals(1000L, in.getDate().getTime());
        assertEquals(2000L, in.getModifiedDate().getTime());
        assertEquals(7.5, in.getRawData().getElement(0, 3));

        // The node index is rebuilt from the file itself, so offsets can be checked without
        // relying on the earlier read.
        assertTrue(in.readNodesFromFile(file.toFile()), "nodes read from the header's count");
        NodeInfo name = in.getNodeInfo(Tag.NAME);
        // 14 is the 8-byte header plus the 6 bytes of the name's tag and size, the same split the
        // truncation test cuts at.
        assertEquals(8 + 6, name.offset(), "the first value follows the header and its tag");
        assertEquals(9, name.length(), "a byte of length and four characters");
        // A tag never written reports offset -1, and an unknown code such as 999 maps to UNDEFINED
        // rather than failing.
        assertEquals(-1, in.getNodeInfo(Tag.LOCATOR).offset());
        assertEquals(Tag.UNDEFINED, Tag.fromCode((short) 999));
    }

    @Test
    void blocksLoadedInTurn(@TempDir Path dir) throws Exception {
        // Two block files named as nameAt gives for indices 0 and 1, each declaring a count of 2
        // and carrying a different "a" value.
        written(dir.resolve("scan.0.tag"), "first", 0, 2);
        written(dir.resolve("scan.1.tag"), "second", 1, 2);

        TaggedFile in = new TaggedFile(blocks());
        in.openPath(dir, false);
        // The count is set after opening the directory; with 2, nextBlock is expected to move from
        // index 0 to 1 and then report false.
        in.blockCount = 2;
        assertTrue(in.loadBlock((short) 0));
        assertEquals("first", in.getData().get("a"));
        assertTrue(in.nextBlock());
        assertEquals("second", in.getData().get("a"));
        assertFalse(in.nextBlock(), "no block past the last");
    }

    @Test
    void truncatedFileEndsTheRead(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("one.tag");
        written(file, "1", 0, 1);
        // the header, the name's tag and size, and 4 of its 9 bytes
        byte[] cut = java.util.Arrays.copyOf(Files.readAllBytes(file), 8 + 6 + 4);
        TaggedFile in = new TaggedFile(blocks());
        // The cut ends inside the name's value, so the read must end with EOFException; the
        // preemptive 5-second timeout turns a read that never ends into a failure.
        assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> assertThrows(EOFException.class, () -> in.readNodesBytes(cut)));
    }

    @Test
    void wrongChecksumRefused(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("one.tag");
        TaggedFile out = written(file, "1", 0, 1);
        // The writer's count for the index node serves as a byte position in the file, and the
        // byte 6 past it is the one changed below.
        long indexStart = out.getCount(Tag.ALLNODE_INDEX);

        TaggedFile in = new TaggedFile(blocks());
        // On the untouched file, checkValid reports true, which shows the later false comes from
        // the changed byte.
        in.setFile(file.toFile(), true);
        assertTrue(in.checkValid());

        try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "rw")) {
            raf.seek(indexStart + 6);
            int b = raf.read();
            raf.seek(indexStart + 6);
            // XOR with 0x20 flips one bit, so the written byte always differs from the one read.
            raf.write(b ^ 0x20);
        }
        assertFalse(in.checkValid(), "a changed byte in the checked range");
    }

    @Test
    void statisticsPrinted(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("one.tag");
        written(file, "1", 0, 1);
        TaggedFile in = new TaggedFile(blocks());
        in.readFile(file.toFile());
        // Arbitrary offsets, so they can be recognised in the last two printed lines.
        in.startOffset = 12;
        in.endOffset = 34;
        StringWriter text = new StringWriter();
        try (PrintWriter out = new PrintWriter(text)) {
            assertTrue(in.printStats(out, 0));
        }
        // \R matches any line break, so the split does not depend on the platform's separator.
        String[] lines = text.toString().split("\\R");
        assertTrue(lines[0].contains("Java"), "header line");
        // The last three lines are the block count, the start offset and the end offset.
        assertEquals("1", lines[lines.length - 3], "block count");
        assertEquals("12", lines[lines.length - 2]);
        assertEquals("34", lines[lines.length - 1]);
    }
}
