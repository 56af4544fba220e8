package app.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * A source of bytes that can be opened as a stream any number of times (a file, a slice of a file, bytes in memory).
 */
public interface Input {

    /**
     * Opens a new stream over the bytes; the caller closes it.
     *
     * @return the stream
     * @throws IOException when the bytes can't be read
     */
    InputStream openStream() throws IOException;

    /**
     * @return the format the bytes are in (for images: the file extension), or null when it is not known
     */
    default Object getFormat() {
        // The format is unknown unless a source tells it; FileSource gives the file extension.
        return null;
    }

    /** @return a stream over the bytes as stored, for reading headers; the caller closes it */
    default InputStream openRawStream() throws IOException {
        // The same bytes as openStream unless a source overrides it; each call opens a new stream.
        return openStream();
    }

    /** @return the kind of file the bytes come from, or null when it is not known */
    default unnamed.LicenseFileFilter getInfo() {
        return null;
    }
}
