package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes over a byte range of a file in place: from {@code offset}, never past {@code limit}; on close the rest of
 * the range is filled with spaces, so the bytes after it stay where they were.
 */
public class FileWriterStream extends OutputStream {

    private final RandomAccessFile out;
    private final long limit;
    private long position;

    public FileWriterStream(File file, long offset, long limit) throws IOException {
        // "rw" does not truncate, so bytes outside the range keep their values; a missing file is
        // created.
        this.out = new RandomAccessFile(file, "rw");
        this.limit = limit;
        this.position = offset;
        out.seek(offset);
    }

    @Override
    public void write(int b) throws IOException {
        // limit is exclusive: exactly limit - offset bytes fit in the range.
        if (position >= limit) {
            throw new IOException("write past the end of the region");
        }
        out.write(b);
        position++;
    }

    @Override
    public void close() throws IOException {
        try {
            // The padding keeps the range's length fixed: with offset 100, limit 110 and 4 bytes
            // written, 6 spaces follow.
            while (position < limit) {
                out.write(' ');
                position++;
            }
        } finally {
            // The file is closed even when writing the padding fails.
            out.close();
        }
    }
}
