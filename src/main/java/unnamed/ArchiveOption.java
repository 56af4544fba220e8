package unnamed;

/**
 * How a {@link ZipArchive} is opened.
 */
public enum ArchiveOption {
    /** The archive's file system is mounted as the archive is opened (and unmounted as it is closed). */
    AUTO_MOUNT,
    /** A missing archive file is created. */
    CREATE,
    /** Nothing may be written to the archive. */
    READONLY
}
