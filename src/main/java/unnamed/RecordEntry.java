package unnamed;

/**
 * A {@link LineRecord} kept apart: a copy of the record last read into a {@link PickResult}.
 */
public class RecordEntry extends LineEntry {

    public RecordEntry(PickResult read) {
        // Reads the pick's fields once, at construction.
        super(read.x, read.y, read.z, read.segment, read.index);
    }
}
