package unnamed;

/**
 * A flag set left over from the obfuscated build, read by the publish dialog at each branch. While the program runs
 * normally no set is present: {@link #get()} is null and {@link #set} keeps nothing.
 */
public final class FlowMarker {

    private FlowMarker() {
    }

    /** @return the flag set: null, the normal path */
    public static String[] get() {
        // Callers take null as the normal path. No set is ever returned here.
        return null;
    }

    /** Offered a flag set; none is kept, so that the normal path stays in force. */
    public static void set(String[] value) {
        // nothing to keep
    }
}
