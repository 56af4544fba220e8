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
        Set<String> ids = new HashSet<>();
        List<TreeNode3> open = new ArrayList<>();
        if (root != null) {
            open.add(root);
        }
        while (!open.isEmpty()) {
            TreeNode3 node = open.remove(open.size() - 1);
            if (ids.add(node.getId())) {
                open.addAll(node.getChildren());
            }
        }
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
            if (!reached.containsKey(child.getId()) && (filter == null || filter.test(child))) {
                reached.put(child.getId(), child);
                found.add(child);
            }
        }
        return found;
    }
}
