package unnamed;

import java.nio.file.Path;

/**
 * Path helpers of the program's dialogs.
 */
public final class FileUtil {

    /** The empty path: no path chosen (see {@link CollectionUtil#isEmptyPath}). */
    public static final Path EMPTY_PATH = FileUtils2.DEFAULT_PATH;

    private FileUtil() {
    }

    /** The folder the program runs from (the working folder it was started in). */
    public static final Path baseDir = java.nio.file.Paths.get("").toAbsolutePath();
}
