package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;

/** A stream over an archive file that can move forward to a byte position. */
public class SeekableStream extends FilterInputStream {

    private final Path path;
    /**
     * Bytes read or skipped so far. read, skip and seek all keep it up to date.
     */
    private long position;

    public SeekableStream(InputStream in, Path path) {
        super(in);
        this.path = path;
    }

    /** Moves to {@code target}, which must not lie before the current position. */
    public void seek(long target) throws IOException {
        // Forward only: the stream can't move back.
        if (target < position)
            throw new IOException(path + ": can't seek back to " + target);
        while (position < target) {
            long skipped = in.skip(target - position);
            // skip may move less than asked, hence the loop. A result of 0 or less means no
            // progress, taken here as the end of the file.
            if (skipped <= 0)
                throw new IOException(path + ": ends before " + target);
            position += skipped;
        }
    }

    @Override
    public int read() throws IOException {
        int b = in.read();
        // A -1 at the end doesn't move the position.
        if (b >= 0)
            position++;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0)
            position += n;
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = in.skip(n);
        // The position follows what was really skipped, not what was asked.
        position += skipped;
        return skipped;
    }
}
