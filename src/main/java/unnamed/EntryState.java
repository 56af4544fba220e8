package unnamed;

/**
 * Where a shared entry stands in its exchange: waiting to be fetched, fetched, or failed.
 */
public enum EntryState {
    /**
     * An entry starts PENDING and ends DONE or ERROR.
     */
    PENDING, DONE, ERROR
}
