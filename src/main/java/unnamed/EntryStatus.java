package unnamed;

/**
 * Where an entry of the {@link EntryManager} stands against its file: new, changed since it was recorded,
 * unchanged, gone, or failed.
 */
public enum EntryStatus {
    UNDEFINED, NEW, OUTDATED, UP_TO_DATE, DELETED, ERROR;

    /** @return the place of the status's count in {@link EntryManager#countByStatus} */
    public int getIndex() {
        // Counts are placed by ordinal, so reordering or inserting constants shifts every count's
        // place.
        return ordinal();
    }
}
