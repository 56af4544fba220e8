package unnamed;

/**
 * A marker left in the parsing loops; {@link #mark} is reached only off the normal path and does nothing.
 */
public class Sentinel {

    /**
     * No instance is made; mark ignores its argument, so even null may be passed.
     */
    private Sentinel() {
    }

    /** Does nothing. */
    public static void mark(Sentinel[] sentinels) {
        // nothing to mark
    }
}
