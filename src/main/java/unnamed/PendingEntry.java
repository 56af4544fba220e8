package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The points of an octree node waiting to be written, in the order they came; the largest sort first. */
public class PendingEntry implements Comparable<PendingEntry> {

    private final IndexNode node;
    /**
     * The buffer grows as points are added and keeps them in arrival order.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public PendingEntry(IndexNode node) {
        this.node = node;
    }

    public void add(byte[] data, int offset, int length) {
        // An offset or length outside data throws IndexOutOfBoundsException.
        bytes.write(data, offset, length);
    }

    public IndexNode getNode() {
        return node;
    }

    public int getSize() {
        return bytes.size();
    }

    public void writeTo(OutputStream out) throws IOException {
        bytes.writeTo(out);
    }

    @Override
    public int compareTo(PendingEntry o) {
        // The arguments are reversed, so sorting puts the largest entry first; equal sizes compare
        // as 0.
        return Integer.compare(o.getSize(), getSize());
    }
}
