/*
 * Checks that SlicedFileSource streams exactly the byte range of a FileEntry. It also checks that
 * a range running past the end, or a missing file, gives a null stream.
 */
package app.image;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SlicedFileSourceTest {

    @Test
    void servesAByteRangeOfAFile(@TempDir Path dir) throws IOException {
        // Byte i holds the value i, so the bytes read back show their offsets directly.
        byte[] bytes = new byte[100];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Path file = Files.write(dir.resolve("data.bin"), bytes);

        // Range(10, 5) starts at offset 10 and reads five bytes, 10 through 14.
        try (InputStream in = new SlicedFileSource(new FileEntry(file.toFile(), new FileEntry.Range(10, 5), null)).openStream()) {
            assertArrayEquals(new byte[] {10, 11, 12, 13, 14}, in.readAllBytes());
        }
        // 95 + 10 runs past the 100-byte file, so the source returns null instead of a short
        // stream.
        assertNull(new SlicedFileSource(new FileEntry(file.toFile(), new FileEntry.Range(95, 10), null)).openStream());
        // A file that does not exist also gives null rather than throwing.
        assertNull(new SlicedFileSource(new FileEntry(dir.resolve("none").toFile(), new FileEntry.Range(0, 1), null)).openStream());
    }
}
