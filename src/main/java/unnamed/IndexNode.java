package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * A node of a point-cloud octree ({@link IndexTree}): a cube that keeps up to a number of points; the points that
 * come after go down to the child cube of their octant, down to the deepest level.
 */
public class IndexNode {

    private final String key;
    private final long id;
    private final int level;
    private final double cx;
    private final double cy;
    private final double cz;
    private final double half;
    private final int capacity;
    private final int maxLevel;
    private final Path dir;
    private final IndexNode[] children = new IndexNode[8];
    private long count;

    IndexNode(IndexNode parent, int octant, double cx, double cy, double cz, double half, int capacity, int maxLevel,
            Path dir) {
        // Each octant is one digit from 0 to 7, so a key's length is its level plus one.
        this.key = parent == null ? "r" : parent.key + octant;
        // Ids number the tree level by level with no gaps: the root is 0, its octant 3 child is 0
        // * 8 + 3 + 1 = 4, and that child's octant 0 child is 4 * 8 + 0 + 1 = 33. They stay
        // distinct while they fit in a long, up to level 20.
        this.id = parent == null ? 0 : parent.id * 8 + octant + 1;
        this.level = parent == null ? 0 : parent.level + 1;
        this.cx = cx;
        this.cy = cy;
        this.cz = cz;
        this.half = half;
        this.capacity = capacity;
        this.maxLevel = maxLevel;
        this.dir = dir;
    }

    /** @return the node that takes the point (this one or a descendant), counting it there */
    public synchronized IndexNode place(double x, double y, double z) {
        // A node keeps points until its count reaches the capacity; at the deepest level it keeps
        // all of them. The count covers only the node's own points, not those of its descendants.
        if (count < capacity || level >= maxLevel) {
            count++;
            return this;
        }
        // Bit 1 is set for x, bit 2 for y and bit 4 for z. A point on a centre plane goes to the
        // upper side: x >= cx, y < cy, z >= cz gives octant 5. Points outside the cube are not
        // checked and go to the nearest octant.
        int octant = (x >= cx ? 1 : 0) | (y >= cy ? 2 : 0) | (z >= cz ? 4 : 0);
        if (children[octant] == null) {
            double h = half / 2;
            // The child's centre moves by half of this node's half size: centre (0, 0, 0) with
            // half 8 gives octant 5 a centre of (4, -4, 4) and a half of 4.
            children[octant] = new IndexNode(this, octant, cx + ((octant & 1) != 0 ? h : -h),
                    cy + ((octant & 2) != 0 ? h : -h), cz + ((octant & 4) != 0 ? h : -h), h, capacity, maxLevel, dir);
        }
        // The child's lock is taken while this one is held. Locks are only taken from the top
        // down, so place calls can't deadlock.
        return children[octant].place(x, y, z);
    }

    /** @return the node's name: r, then the octant of each level (r, r0, r07, ...) */
    public String getKey() {
        return key;
    }

    public long getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public synchronized long getPointCount() {
        return count;
    }

    /** @return the file of the node's points when they are kept apart from the cache file */
    public File getCacheFile() {
        return dir.resolve(key + ".bin").toFile();
    }

    /** @return the id of the node's points in the cache file, -1 when they are kept in their own file */
    public long getCacheId() {
        // The answer depends on whether the node's file exists on disk at the time of the call.
        return getCacheFile().exists() ? -1 : id;
    }

    /**
     * Walks the node and its descendants.
     *
     * @param visitor told of each node; false leaves out the node's children
     */
    public void traverse(ColorMode mode, Predicate<IndexNode> visitor) {
        Deque<IndexNode> todo = new ArrayDeque<>();
        todo.add(this);
        while (!todo.isEmpty()) {
            // Breadth first takes from the front, as a queue. Otherwise it works as a stack, depth
            // first, with the highest octant visited first.
            IndexNode node = mode == ColorMode.BREADTH_FIRST ? todo.pollFirst() : todo.pollLast();
            if (!visitor.test(node)) {
                continue;
            }
            // The children are read under the node's lock because place may create them at the
            // same time; the visitor runs outside the lock.
            synchronized (node) {
                for (IndexNode child : node.children) {
                    if (child != null) {
                        todo.add(child);
                    }
                }
            }
        }
    }
}
