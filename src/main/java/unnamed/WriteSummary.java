package unnamed;

/** What writing the nodes' points into a cache gave: the bytes of points and the number of nodes. */
public class WriteSummary {

    /**
     * A long, so sizes past the int range fit.
     */
    public final long tableSize;
    public final int entryCount;

    public WriteSummary(long tableSize, int entryCount) {
        this.tableSize = tableSize;
        this.entryCount = entryCount;
    }
}
