package unnamed;

/**
 * Information about the running program that the start-up report tests. A marker is always set while the program
 * runs, so the report takes its normal path.
 */
public class AppInfo {

    /** The marker of this run: the moment the class was loaded. */
    private static final String MARKER = String.valueOf(System.currentTimeMillis());

    /**
     * @return the marker of this run, never {@code null}
     */
    public static String getMarker() {
        // Fixed once, when the class loads, so every call in one run returns the same text.
        return MARKER;
    }

    /**
     * @return the address debug reports are sent to: blank, this program sends none; never {@code null} while the
     *         program runs normally (the file choosers and the error dialog then take their normal path)
     */
    public static String getDebugUrl() {
        return "";
    }

    /**
     * Starts empty rather than null, so it stays non-null unless setTag is given null.
     */
    private static volatile String tag = "";

    /** @return the tag of this run: set (non-null) while the program runs normally */
    public static String getTag() {
        return tag;
    }

    public static void setTag(String value) {
        tag = value;
    }

    /** @return a marker the import dialog reads; none (null) on the normal path */
    public static String getToken() {
        return null;
    }
}
