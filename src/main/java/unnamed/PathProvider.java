package unnamed;

/**
 * Sizes and places the program's user interface takes from its settings.
 */
public class PathProvider {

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
     * @param size the size of toolbar icons in pixels
     */
    public static void setToolbarIconSize(int size) {
        toolbarIconSize = size;
    }

    /**
     * @param name a name typed by the user
     * @return the name as a file or folder name: trimmed, each character that a path can't hold replaced by '_'
     */
    public static String sanitize(String name) {
        return name == null ? "" : name.trim().replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
