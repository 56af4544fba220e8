package unnamed;

/** Follows an indexing run ({@link BulkIndexer}); by itself it ignores what it is told. */
public class ProgressListener2 {

    /**
     * @param progress the part of the points read (0..1)
     * @param memory   the part of the points' bytes read and written
     */
    public void accept(float progress, float memory) {
    }

    /** @param name the point file whose points start coming */
    public void fileStarted(String name) {
    }
}
