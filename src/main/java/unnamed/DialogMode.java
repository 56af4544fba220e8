package unnamed;

/** What a unit settings dialog ({@link NP}) is opened for: free editing, an import or an export. */
public enum DialogMode {
    /**
     * A switch over these modes needs a case for each of the three.
     */
    FREE,
    IMPORT,
    EXPORT
}
