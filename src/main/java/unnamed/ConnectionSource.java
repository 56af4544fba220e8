package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Where the program's project data come from: the project files read from a folder.
 */
public class ConnectionSource extends PackageBase implements Action3 {

    /**
     * Reads the project a file belongs to.
     *
     * @param file    a project file (its manifest) or folder; a relative path is taken from {@code baseDir}
     * @param type    the type asked for: the project package ({@link ExtensionPackage})
     * @param baseDir the folder relative paths are read from
     * @return what was read, or null when the file is not there or holds no such thing
     */
    public static <T> T read(Path file, Class<T> type, Path baseDir) {
        // A null file or type reads nothing.
        if (file == null || type == null) {
            return null;
        }
        // A relative path without baseDir is left as it is, and so is read from the working
        // directory.
        Path resolved = file.isAbsolute() || baseDir == null ? file : baseDir.resolve(file);
        // The type must be ExtensionPackage or one of its supertypes, so the cast below cannot
        // fail.
        if (!Files.exists(resolved) || !type.isAssignableFrom(ExtensionPackage.class)) {
            return null;
        }
        return type.cast(ExtensionPackage.forPath(resolved, false));
    }

    // ---- the source open in the session, as the item windows (MainWindow3) use it ----

    private final ItemUtil rootContainer = new ItemUtil();
    private String fileName = "";

    /** @return the container of the source's items */
    public ItemUtil getRootContainer() {
        return rootContainer;
    }

    /** @return the name of the source's file ("" when it has none) */
    public String getFileName() {
        return fileName;
    }

    /** A source draws nothing of its own in a view. */
    @Override
    public void apply(AppContext6.Point3 point, float x, float y) {
    }
}
