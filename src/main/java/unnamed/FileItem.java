package unnamed;

import java.nio.file.Path;

/** A file listed with the environment ({@link AppContext8#getItems}): it may be moved to the trash and back. */
public class FileItem extends ActiveState implements ListItem {

    private final Path path;
    private boolean inTrash;

    /** @param path the file */
    public FileItem(Path path) {
        // The label is the file name. A path with no name part, such as a root, gives the text
        // "null".
        super(String.valueOf(path.getFileName()), (byte) 0);
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public boolean isInTrash() {
        return inTrash;
    }

    public void setInTrash(boolean inTrash) {
        this.inTrash = inTrash;
    }

    /** Opens an environment: it is added below the session's element ({@code into}, when there is one). */
    public static void open(Environment env, ClassLoaderRef into) {
        // Without an element, nothing is done with the environment.
        if (into != null) {
            into.add(env);
        }
    }
}
