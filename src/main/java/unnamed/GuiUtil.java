package unnamed;

/**
 * The state the obfuscated checks of the item list windows read: in the working program it always held a value, so
 * the windows keep to their normal path.
 */
public final class GuiUtil {

    private GuiUtil() {
    }

    /** @return the state (never null) */
    public static String lookup() {
        // Returns the same non-null value on every call.
        return "";
    }

    /** Does nothing: called on a path the working program never took. */
    public static void populate(String text) {
    }
}
