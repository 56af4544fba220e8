package unnamed;

/** Which entries a walk through a {@link ZipArchive} visits. */
public enum VisitMode {
    /** the files, not the folders */
    FILES
}
