package unnamed;

/** The debug marker the options code branches on: set (non-null), the normal path. */
public final class DebugUtil {

    private DebugUtil() {
    }

    public static String getMarker() {
        // Never null, so callers always take the normal path.
        return "";
    }
}
