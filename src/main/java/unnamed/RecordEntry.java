package unnamed;

/**
 * A {@link LineRecord} kept apart: a copy of the record last read into a {@link PickResult}.
 */
public class RecordEntry implements LineRecord {

    private final float x;
    private final float y;
    private final float z;
    private final int segment;
    private final int index;

    public RecordEntry(PickResult read) {
        x = read.x;
        y = read.y;
        z = read.z;
        segment = read.segment;
        index = read.index;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    @Override
    public float getZ() {
        return z;
    }

    @Override
    public int getSegment() {
        return segment;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
