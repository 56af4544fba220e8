package app.image;

/**
 * Where the content of a cached value is kept: in memory only, or in a file it can be read from again.
 */
public enum SourceType {
    /** Kept in memory; gone when released. */
    RAM,
    /** Backed by a file. */
    FILE;

    /**
     * @return whether the content can be read again after it was released
     */
    public boolean isPersistent() {
        // Only FILE content can be read again after release; RAM content is gone.
        return this == FILE;
    }
}
