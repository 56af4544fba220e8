package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * A buffer of points read from a point file ({@link BatchProcessor}), handed to the indexer, which spreads its
 * points over the octree's nodes, then reused. The first and last buffers of a file say so.
 */
public class CacheItem {

    String name;
    boolean fileStart;
    boolean fileEnd;
    private final ByteBuffer buffer;
    private final int capacity;
    private final int pointSize;
    private IndexNode root;
    private InputSource layout;
    private int count;
    private int total;
    private int skipped;

    /**
     * @param capacity the number of points the buffer holds
     */
    public CacheItem(String name, ByteBuffer buffer, int capacity) {
        this.name = name;
        this.buffer = buffer;
        this.capacity = capacity;
        // Bytes per point, integer division; e.g. a 1700-byte buffer for 100 points gives 17
        // (float coordinates 12, 2-byte intensity, colour 3).
        this.pointSize = buffer.capacity() / capacity;
    }

    /** Empties the buffer for another use. */
    public void reset() {
        // The layout is kept; start sets it again for the next file.
        buffer.clear();
        name = "";
        fileStart = false;
        fileEnd = false;
        root = null;
        count = 0;
        total = 0;
        skipped = 0;
    }

    /** Starts filling the buffer with the points of a file, for the octree under {@code root}. */
    void start(String fileName, IndexNode root, InputSource layout) {
        this.name = fileName;
        this.root = root;
        this.layout = layout;
    }

    boolean isFull() {
        return count >= capacity;
    }

    /** Counts a point of the file that the filter left out. */
    void skip() {
        // Total counts kept and left-out points alike; count holds only the points in the buffer.
        total++;
        skipped++;
    }

    /** Adds a point in the buffer's layout. */
    void add(SourceFile.Point p) {
        // Each point has a fixed slot, so the position is set absolutely rather than left where
        // the last put ended.
        int start = count * pointSize;
        buffer.position(start);
        // 8-byte coordinates are doubles, any other size floats; distribute reads them back by the
        // same rule.
        if (layout.coordinateBytes == 8) {
            buffer.putDouble(p.getX()).putDouble(p.getY()).putDouble(p.getZ());
        } else {
            buffer.putFloat(p.getX()).putFloat(p.getY()).putFloat(p.getZ());
        }
        if (layout.intensityBytes == 1) {
            buffer.put((byte) p.intensity);
        } else if (layout.intensityBytes >= 2) {
            buffer.putShort((short) p.intensity);
        }
        if (layout.color) {
            buffer.put((byte) p.r).put((byte) p.g).put((byte) p.b);
        }
        count++;
        total++;
    }

    /**
     * Gives each point of the buffer to the node that takes it.
     *
     * @param cache   the points waiting for each node
     * @param scratch room for the buffer's bytes
     * @return the number of points given
     */
    public int distribute(Map<IndexNode, PendingEntry> cache, byte[] scratch) {
        buffer.position(0);
        // Only the filled part is copied, so scratch must hold at least count × pointSize bytes.
        buffer.get(scratch, 0, count * pointSize);
        ByteBuffer points = ByteBuffer.wrap(scratch);
        for (int i = 0; i < count; i++) {
            int at = i * pointSize;
            IndexNode node = layout.coordinateBytes == 8
                    ? root.place(points.getDouble(at), points.getDouble(at + 8), points.getDouble(at + 16))
                    : root.place(points.getFloat(at), points.getFloat(at + 4), points.getFloat(at + 8));
            // A node's entry is made on its first point; each point's bytes are appended from
            // scratch at its slot.
            cache.computeIfAbsent(node, PendingEntry::new).add(scratch, at, pointSize);
        }
        return count;
    }

    public int getSkipped() {
        return skipped;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Writes a node's waiting points out.
     *
     * @param out where to, or null for the end of the node's own file
     */
    public static void flush(IndexNode node, OutputStream out, PendingEntry entry) throws IOException {
        if (out != null) {
            entry.writeTo(out);
            return;
        }
        // Opened for appending, so the points of earlier flushes to the node's file are kept.
        try (OutputStream file = new FileOutputStream(node.getCacheFile(), true)) {
            entry.writeTo(file);
        }
    }
}
