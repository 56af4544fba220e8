package unnamed;

/**
 * The two run-time flags that many parts of the code test. On the normal path the program runs strict and not
 * verbose; the branches taken otherwise are left in the code as they were.
 */
public class FileLocator {

    /**
     * Always true, so every strict check takes its strict branch.
     */
    public static boolean isStrict() {
        return true;
    }

    /**
     * Always false, so branches that depend on verbose output never run.
     */
    public static boolean isVerbose() {
        return false;
    }

    /**
     * @param dir  a folder, or {@code null} for the working folder
     * @param name a file name in it
     * @return the file {@code name} in {@code dir}
     */
    public static java.io.File resolveFile(java.nio.file.Path dir, String name) {
        // A null folder gives a relative file, which resolves against the working folder when
        // used.
        return dir == null ? new java.io.File(name) : dir.resolve(name).toFile();
    }
}
