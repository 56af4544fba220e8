package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * A stream of binary data a project or archive is read from: the numbers, flags and texts of the stream in the order
 * they were written (as {@link DataInputStream} reads them).
 */
public class ByteSource extends DataInputStream {

    /** @param in the bytes to read */
    public ByteSource(InputStream in) {
        // Numbers are read big-endian, as DataInputStream reads them, and closing this closes in.
        super(in);
    }
}
