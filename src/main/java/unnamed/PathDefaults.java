package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Default paths the program offers when the user has not chosen one.
 */
public class PathDefaults {

    /** The parent folder offered for a project when no entry is known yet: the user's home folder. */
    public static final Path DEFAULT_PARENT = Paths.get(System.getProperty("user.home"));

    /**
     * The class only holds constants, so it can't be instantiated.
     */
    private PathDefaults() {
    }
}
