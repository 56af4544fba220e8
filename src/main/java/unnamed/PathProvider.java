package unnamed;

/**
 * Sizes and places the program's user interface takes from its settings.
 */
public class PathProvider {

    /**
     * This is volatile so a value written on one thread is seen on others; it is 0 until set.
     */
    private static volatile int toolbarIconSize;

    private PathProvider() {
    }

    /**
     * @return the size of toolbar icons in pixels; 0 or less when not set (the toolbar then picks its own)
     */
    public static int toolbarIconSize() {
        return toolbarIconSize;
    }

    /**
     * @param name a name typed by the user
     * @return the name as a file or folder name: trimmed, each character that a path can't hold replaced by '_'
     */
    public static String sanitize(String name) {
        // Backslash, slash, colon, *, ?, quote, <, >, | and control characters become '_', e.g. "
        // a/b:c " gives "a_b_c"; null gives "".
        return name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    private static final PathProvider INSTANCE = new PathProvider();

    /** @return the one provider of the program */
    public static PathProvider getInstance() {
        return INSTANCE;
    }

    /**
     * @param source what is exported
     * @return the folder exports of it go to: {@code exports} below the program's folder
     */
    public java.nio.file.Path getExportDir(Action3 source) {
        // This never creates the folder; resolve only names it.
        return getDefaultDir(source, false).resolve("exports");
    }

    /**
     * @param source what is exported
     * @param create whether the folder is made when missing
     * @return the program's folder for it: the user's home folder
     */
    public java.nio.file.Path getDefaultDir(Action3 source, boolean create) {
        // user.home is read again on each call.
        java.nio.file.Path dir = java.nio.file.Paths.get(System.getProperty("user.home"));
        if (create) {
            // mkdirs also makes any missing parents, and does nothing when the folder already
            // exists.
            dir.toFile().mkdirs();
        }
        return dir;
    }
}
