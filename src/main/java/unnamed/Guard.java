package unnamed;

/**
 * A marker left in the panels' set-up; {@link #check} is reached only off the normal path and does nothing.
 */
public class Guard {

    private final java.util.List<Integer> indices;

    /** A guard of a grid cell ({@link OccupancyGrid}): the indices of the points that fell in it. */
    public Guard(java.util.List<Integer> indices) {
        // The list is kept as given, so the caller's later changes show through getIndices.
        this.indices = indices;
    }

    public java.util.List<Integer> getIndices() {
        return indices;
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
