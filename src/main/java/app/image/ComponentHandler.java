package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Settings of the image classes, read from a source. */
public class ComponentHandler {

    private final FileSource source;
    private final Properties values = new Properties();

    ComponentHandler(FileSource source) {
        this.source = source;
    }

    /** Reads the settings from the source. */
    public void read() throws IOException {
        // The stream is closed even when load throws; the IOException goes to the caller.
        try (InputStream in = source.openStream()) {
            values.load(in);
        }
    }
}
