package unnamed;

import java.io.File;

/**
 * Checks on the files a user chose.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** @return whether the file is an existing, readable file (not a folder) */
    public static boolean isValid(File file) {
        // False for null, for a folder and for an unreadable file.
        return file != null && file.isFile() && file.canRead();
    }
}
