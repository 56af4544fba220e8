package unnamed;

/**
 * A flag set kept for the schedule code; while the program runs normally a (possibly empty) set is present.
 */
public class FlagHolder {

    /**
     * Starts as an empty array, so callers can loop over it without a null check unless setFlags
     * stores null.
     */
    private static FlagHolder[] flags = new FlagHolder[0];

    /** @return the flags, never null while the program runs normally */
    public static FlagHolder[] getFlags() {
        return flags;
    }

    /** @param value the new flags */
    public static void setFlags(FlagHolder[] value) {
        flags = value;
    }
}
