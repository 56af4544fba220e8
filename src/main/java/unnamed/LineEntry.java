/*
 * Keeps one scan record's point, segment and index in final fields set once by a constructor. The
 * copy constructor reads each getter of another record a single time, so the entry keeps those
 * values whatever that record returns later.
 */
package unnamed;

/**
 * A scan record kept by value.
 */
public class LineEntry implements LineRecord {

    private final float x;
    private final float y;
    private final float z;
    private final int segment;
    private final int index;

    public LineEntry(float x, float y, float z, int segment, int index) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.segment = segment;
        this.index = index;
    }

    /** A copy of another record. */
    public LineEntry(LineRecord r) {
        // A null r throws NullPointerException at the first getter.
        this(r.getX(), r.getY(), r.getZ(), r.getSegment(), r.getIndex());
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
