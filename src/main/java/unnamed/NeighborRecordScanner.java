package unnamed;

/**
 * The limits the search for neighbouring records of a scan works with.
 */
public final class NeighborRecordScanner {

    /** the number of records a path search gathers at each step, by default */
    public static final int DEFAULT_LIMIT = 1000;

    /**
     * Holds only constants; the private constructor keeps the class from being instantiated.
     */
    private NeighborRecordScanner() {
    }
}
