package unnamed;

import java.nio.file.Path;

/**
 * Small checks on paths.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * @return whether {@code path} is null or its text is blank (as {@link FileUtils2#EMPTY_PATH} is)
     */
    public static boolean isBlank(Path path) {
        // Unlike PathChecks.isEmpty, the file need not exist; only the text is tested.
        return path == null || path.toString().isBlank();
    }
}
