package apphost;

/**
 * Where a file the program reads belongs.
 */
public enum SrcType {
    /** A file shipped with the program (its package or install folder). */
    APP_PACKAGE,
    /** A file of the user's data. */
    USER_DATA,
    /** Content held in memory, with no file. */
    MEMORY
}
