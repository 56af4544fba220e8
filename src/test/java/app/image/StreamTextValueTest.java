/*
 * Reads a text value through Factory and checks StreamTextValue.read on file slices, including a
 * slice that runs past the end of its file.
 */
package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apphost.SrcType;

class StreamTextValueTest {

    @Test
    void readsTheTextOfAFileSliceAndNoneWhenTheSliceCantBeRead(@TempDir Path dir) throws IOException {
        Path file = Files.writeString(dir.resolve("text.txt"), "one\ntwo");
        StreamTextValue value = (StreamTextValue) new Factory().read(FileSource.open(SrcType.USER_DATA, file));
        // The file's "\n" comes back as the platform line separator.
        assertEquals("one" + System.lineSeparator() + "two", value.getValue());
        // Range(4, 3) selects bytes 4 to 6 of the seven-byte "one\ntwo", which is "two".
        assertEquals("two", value.read(new SlicedFileSource(new FileEntry(file.toFile(), new FileEntry.Range(4, 3), null))));
        // Thirty bytes from offset 4 run past the seven-byte file, so the slice can't be read and
        // read answers null.
        SlicedFileSource pastTheEnd = new SlicedFileSource(new FileEntry(file.toFile(), new FileEntry.Range(4, 30), null));
        assertNull(value.read(pastTheEnd));
        // A value made from a constant source answers null for the same unreadable slice.
        assertNull(new Factory().read(FileSource.constant("text")).read(pastTheEnd));
    }
}
