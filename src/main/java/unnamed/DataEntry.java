package unnamed;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * A data file of the session (a recording, a captured image's data, ...) that a save archive holds beside the
 * session's own data, and that loading the archive puts back in the save folder.
 */
public interface DataEntry {

    /** The file type of the entries in a save archive. */
    ConsoleSink ENTRY_TYPE = new ConsoleSink("dat");

    /** @return the entry's file (its name is the entry's name in the archive) */
    File getFile();

    /**
     * Writes the entry's content.
     *
     * @param out the stream
     * @throws IOException when it can't be written
     */
    void write(DataOutputStream out) throws IOException;
}
