package unnamed;

import java.io.File;

/**
 * A line of a point file that could not be read as a record.
 */
public class ParseException2 extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ParseException2(LineSource source, String message, File file, int line) {
        // The message ends with the file and line, e.g. "bad value (points.txt:12)".
        super(message + " (" + file + ":" + line + ")");
    }
}
