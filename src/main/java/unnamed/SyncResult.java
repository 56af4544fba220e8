package unnamed;

/**
 * How moving the synchronised folder ({@link SyncHandler#relocate}) ended.
 */
public enum SyncResult {
    SUCCESS,
    UNCHANGED,
    FAILED
}
