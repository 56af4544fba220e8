package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Reads and writes the XML region that a (binary) file carries: the bytes from its XML declaration to the end of
 * its root element.
 */
public final class XmlFiles {

    /**
     * Matched byte for byte. A declaration in a two-byte encoding such as UTF-16 is never found.
     * The first match is taken as the start.
     */
    private static final byte[] START = "<?xml".getBytes(StandardCharsets.US_ASCII);

    private XmlFiles() {
    }

    /**
     * @return where the file's XML region lies
     * @throws IOException when the file holds no XML region
     */
    public static XmlFileState readState(File file) throws IOException {
        // The whole file is read into memory.
        byte[] data = java.nio.file.Files.readAllBytes(file.toPath());
        int start = indexOf(data, START, 0);
        if (start < 0) {
            throw new IOException("no XML region in " + file);
        }
        int end = data.length;
        // The region ends after the file's last '>', so later bytes count only up to that '>'.
        // "<?xml" holds no '>', so with none after it, end stops at start and the region is empty.
        while (end > start && data[end - 1] != '>') {
            end--;
        }
        XmlFileState state = new XmlFileState();
        state.offset = start;
        state.limit = end;
        // This starts equal to the region's length, so writeState passes until a larger byteCount
        // is recorded.
        state.byteCount = end - start;
        state.fileSize = data.length;
        return state;
    }

    /** @return a stream of the bytes of the file's XML region */
    public static InputStream openStream(File file, XmlFileState state) throws IOException {
        // The state must match this file. If the file is now shorter than limit, readFully throws
        // EOFException.
        byte[] region = new byte[(int) (state.limit - state.offset)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(state.offset);
            in.readFully(region);
        }
        return new ByteArrayInputStream(region);
    }

    /** @return the document read from {@code in} (closed after), null when it is not well-formed XML */
    public static Document parse(InputStream in) throws IOException {
        try (InputStream stream = in) {
            // Parse errors are logged and give null. Read errors still throw IOException. The
            // stream is closed either way.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
        } catch (javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            Log.logger.error(Log.stackTraceOf(e));
            return null;
        }
    }

    /**
     * Checks that a write kept to the region and the file's length.
     *
     * @throws IOException when the written XML overran its region or the file's length changed
     */
    public static void writeState(File file, XmlFileState state) throws IOException {
        // Both the written size and the file's length must still fit the state from readState.
        if (state.byteCount > state.limit - state.offset || state.fileSize != file.length()) {
            throw new IOException("XML region of " + file + " overrun");
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i + what.length <= data.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
