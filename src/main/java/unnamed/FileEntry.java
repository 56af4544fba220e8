package unnamed;

import java.io.File;

/** A file the program imports or loads, with what it is loaded into and how. */
public class FileEntry {

    private final Object owner;
    private final File file;

    public FileEntry(Object owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getName() {
        return file.getName();
    }
}
