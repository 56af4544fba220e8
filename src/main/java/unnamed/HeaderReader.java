package unnamed;

import java.io.IOException;

/** Reads the header of a model archive ({@link ArchiveLoader}): a count, then that many key and value texts. */
public final class HeaderReader {

    private HeaderReader() {
    }

    /** @return the header's values by key, or null (told to {@code listener}) when the stream holds none */
    public static PropertyMap read(ByteSource stream, ProgressListener3 listener) {
        PropertyMap header = new PropertyMap();
        try {
            // A count of zero or less reads no pairs and gives an empty map, not null.
            for (int n = stream.readInt(); n > 0; n--) {
                header.put(stream.readUTF(), stream.readUTF());
            }
        } catch (IOException e) {
            // Any read failure, including a stream ending in the middle of a pair, drops the pairs
            // read so far. The listener must be non-null on that path.
            listener.warn(String.valueOf(e));
            return null;
        }
        return header;
    }
}
