package unnamed;

/** The formats of a point-cloud index's files. */
public enum OutputFormat {
    /** one cache file: a header, a table of the nodes and their points */
    FLAT("cache.bin");

    /**
     * The name every index in this format is written under, one per format.
     */
    private final String fileName;

    OutputFormat(String fileName) {
        this.fileName = fileName;
    }

    /** @return the name of the cache file */
    public String getFileName() {
        return fileName;
    }
}
