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

    /**
     * @param path a file's path
     * @return true when the file can be written: it is writable, or it does not exist and its folder is writable
     */
    public static boolean isWritable(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        java.io.File file = new java.io.File(path).getAbsoluteFile();
        if (file.exists()) {
            return file.isFile() && file.canWrite();
        }
        java.io.File dir = file.getParentFile();
        return dir != null && dir.isDirectory() && dir.canWrite();
    }
}
