package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The stream a schedule entry is exported to: lines of text, UTF-8, over an output stream the caller closes.
 */
public class ExportStream {

    private final OutputStream out;

    public ExportStream(OutputStream out) {
        this.out = out;
    }

    /** Writes a line of text. */
    public void writeLine(String line) {
        try {
            // The line and the platform's line separator are encoded and written in one call.
            // Failures become unchecked, so callers need no throws clause.
            out.write((line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sends what was written on to the file. */
    public void flush() {
        try {
            // Failures are wrapped the same way as in writeLine.
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
