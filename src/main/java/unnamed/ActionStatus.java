package unnamed;

/**
 * How an exchange of a shared entry ended or stands.
 */
public enum ActionStatus {
    /**
     * Reordering these constants changes their ordinal() values and how they compare.
     */
    FILEOK, CANCELED, REMOVED, INPENDING, INREFUSED, INVALIDATED, OUTPENDING, OUTREFUSED, OUTVALIDATED
}
