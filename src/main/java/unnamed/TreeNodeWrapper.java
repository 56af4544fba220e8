package unnamed;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a tree table's model standing for a node of the program's trees ({@link TreeNode}): it shows the
 * node's value, and wraps the node's children in turn.
 */
public class TreeNodeWrapper extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    private final TreeNode data;

    /**
     * @param data the node stood for
     * @param parent the wrapper of its parent, or null for the root of the shown tree
     */
    public TreeNodeWrapper(TreeNode data, TreeNodeWrapper parent) {
        // The wrapper shows the node's value, not the node. A null node gives a wrapper with no
        // value and no children.
        super(data == null ? null : data.getValue());
        this.data = data;
        if (parent != null) {
            // The wrapper joins its parent before its own children are wrapped.
            parent.add(this);
        }
        if (data != null) {
            Enumeration<javax.swing.tree.TreeNode> children = data.children();
            while (children.hasMoreElements()) {
                Object child = children.nextElement();
                // Children that are not TreeNode get no wrapper.
                if (child instanceof TreeNode node) {
                    // Each new wrapper attaches itself to this one, so the whole subtree is
                    // wrapped at once, recursively.
                    new TreeNodeWrapper(node, this);
                }
            }
        }
    }

    /** @return the node stood for */
    public TreeNode getData() {
        return data;
    }
}
