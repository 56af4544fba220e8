package unnamed;

/**
 * A marker left in the panels' set-up; {@link #check} is reached only off the normal path and does nothing.
 */
public class Guard {

    private Guard() {
    }

    /** Does nothing. */
    public static void check(Guard[] guards) {
        // nothing to check
    }

    /** Does nothing. */
    public static void raise(Guard[] guards) {
        // nothing to raise
    }
}
