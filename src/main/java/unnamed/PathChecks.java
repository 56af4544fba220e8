package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/** Checks of the paths a user gives. */
public final class PathChecks {

    private PathChecks() {
    }

    /** @return whether the path names no existing file or folder (null and blank paths included) */
    public static boolean isEmpty(Path path) {
        // The blank test runs first, so null never reaches Files.exists; a path whose existence
        // can't be checked also counts as empty.
        return path == null || path.toString().isBlank() || !Files.exists(path);
    }
}
