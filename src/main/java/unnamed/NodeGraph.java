package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The graph of the nodes reached from a root node ({@link TreeNode3}), expanded node by node ({@link NodeExpander}).
 */
public class NodeGraph {

    private final int count;

    /** @param root the node the graph is reached from */
    public NodeGraph(TreeNode3 root) {
        // Depth-first walk over a stack. Ids, not objects, mark a node as seen, so nodes sharing
        // an id count once and a cycle ends the walk.
        Set<String> ids = new HashSet<>();
        List<TreeNode3> open = new ArrayList<>();
        if (root != null) {
            open.add(root);
        }
        while (!open.isEmpty()) {
            // Taking from the end makes the list a stack, with each removal in constant time.
            TreeNode3 node = open.remove(open.size() - 1);
            // Children are queued only the first time an id is seen, so each subtree is walked
            // once.
            if (ids.add(node.getId())) {
                open.addAll(node.getChildren());
            }
        }
        // Includes the root; a null root gives 0.
        count = ids.size();
    }

    /** @return the number of nodes of the graph */
    public int getCount() {
        return count;
    }

    /**
     * The children of a node not reached yet that pass the filter; each is recorded as reached.
     *
     * @param parent  the node expanded
     * @param filter  the test a child must pass, or null for none
     * @param reached the nodes reached so far, by id (added to)
     * @return the new children, in order
     */
    public List<TreeNode3> expandNode(TreeNode3 parent, Predicate<TreeNode3> filter, Map<String, TreeNode3> reached) {
        List<TreeNode3> found = new ArrayList<>();
        for (TreeNode3 child : parent.getChildren()) {
            // A child that fails the filter is not recorded, so a later call with another filter
            // can still return it. Of children sharing an id, only the first is returned.
            if (!reached.containsKey(child.getId()) && (filter == null || filter.test(child))) {
                reached.put(child.getId(), child);
                found.add(child);
            }
        }
        return found;
    }

    /**
     * Walks over the scan records from the one nearest {@code start}, each hop to the unvisited record nearest
     * {@code radius} / {@code steps} ahead that keeps the walk straightest.
     *
     * @return the records' points walked over (at most {@code maxHops} + 1), or null when no record is near
     */
    public static List<geometry.Vector3> traceBoundary(geometry.Vector3 start, PackageBase pkg, int steps, double radius,
            List<LineRecord> records, int maxHops) {
        // Null or empty records give null, the same answer as no record within reach.
        if (records == null || records.isEmpty()) {
            return null;
        }
        // Math.max keeps steps of 0 or less from dividing by zero, and the step is then the whole
        // radius. E.g. radius 10 and steps 4 give a step of 2.5.
        double step = radius / Math.max(1, steps);
        LineRecord current = null;
        for (LineRecord r : records) {
            // Strict < keeps the first of equally near records; current is non-null after this
            // loop because records is not empty.
            if (current == null || gap(start, r.getMidpoint()) < gap(start, current.getMidpoint())) {
                current = r;
            }
        }
        if (gap(start, current.getMidpoint()) > radius) {
            return null;
        }
        List<geometry.Vector3> path = new ArrayList<>();
        Set<LineRecord> visited = new HashSet<>();
        org.jogamp.vecmath.Vector3d heading = null;
        path.add(current.getMidpoint());
        visited.add(current);
        for (int hop = 0; hop < maxHops; hop++) {
            geometry.Vector3 here = current.getMidpoint();
            LineRecord next = null;
            // -Double.MAX_VALUE, not Double.MIN_VALUE, which is positive: any score, even -1 for a
            // full reversal, beats it.
            double bestScore = -Double.MAX_VALUE;
            for (LineRecord r : records) {
                double d = gap(here, r.getMidpoint());
                // Only unvisited records between half and twice the step away qualify; with a step
                // of 2.5 that is 1.25 to 5.
                if (visited.contains(r) || d < step / 2.0 || d > 2.0 * step) {
                    continue;
                }
                org.jogamp.vecmath.Vector3d dir = new org.jogamp.vecmath.Vector3d(r.getMidpoint());
                dir.sub(here);
                dir.normalize();
                // On the first hop there is no heading, so the record whose distance is nearest
                // the step wins. After that, the largest dot product of unit vectors wins, which
                // is the direction closest to the last hop.
                double score = heading == null ? -Math.abs(d - step) : heading.dot(dir);
                if (score > bestScore) {
                    bestScore = score;
                    next = r;
                }
            }
            // No candidate in the ring, so the walk ends early.
            if (next == null) {
                break;
            }
            // The heading is taken from the hop just made, so the next hop is judged against it.
            heading = new org.jogamp.vecmath.Vector3d(next.getMidpoint());
            heading.sub(here);
            heading.normalize();
            visited.add(next);
            path.add(next.getMidpoint());
            current = next;
        }
        // At most maxHops + 1 points; maxHops of 0 or less gives the start record alone.
        return path;
    }

    private static double gap(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        return new org.jogamp.vecmath.Point3d(a).distance(new org.jogamp.vecmath.Point3d(b));
    }
}
