package unnamed;

/**
 * A node of the program's trees (entries of a package, model trees shown in tree tables): holds a value and its
 * child nodes.
 */
public class TreeNode extends ModelNode {

    private static final long serialVersionUID = 1L;

    public TreeNode() {
        super();
    }

    /**
     * @param value the node's value
     */
    public TreeNode(Object value) {
        super(value);
    }

    /** Makes the node the root of its own tree (it leaves its parent). */
    public void makeRoot() {
        // The node's own children stay with it; only the link to its parent goes.
        removeFromParent();
    }

    /**
     * @return the node's value
     */
    public Object getValue() {
        return getUserObject();
    }

    /**
     * @param value the node's value
     */
    public void setValue(Object value) {
        setUserObject(value);
    }

    /**
     * Gives the node its value: a {@link NodeValue} added to a node is what the node holds, not a child.
     *
     * @param value the node's value
     */
    public void add(NodeValue value) {
        // This overload is chosen at compile time for a NodeValue argument. It replaces the node's
        // value instead of adding a child.
        setValue(value);
    }

    /**
     * Puts copies of the given nodes (with the nodes under them) in place of this node's children.
     *
     * @param items the nodes
     */
    public void setItems(java.util.List<TreeNode> items) {
        // The old children are removed first, so a null list throws after they are already gone.
        removeAllChildren();
        for (TreeNode item : items) {
            // Copies are added, not the given nodes, so the given nodes keep their own places.
            add(copyOf(item));
        }
    }

    private static TreeNode copyOf(TreeNode node) {
        TreeNode copy = new TreeNode(node.getValue());
        for (int i = 0; i < node.getChildCount(); i++) {
            // Children that are not TreeNode are left out of the copy. The copy shares values with
            // the original; it does not copy them.
            if (node.getChildAt(i) instanceof TreeNode child) {
                copy.add(copyOf(child));
            }
        }
        return copy;
    }

    /** @param child a node added as the last child */
    public void append(TreeNode child) {
        add(child);
    }

    /** Ends the building of a tree: nodes without a value (a lost part) are taken out. */
    public void finish() {
        // Walks backwards, so removing child i does not shift the children still to be visited.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) instanceof TreeNode child) {
                // Only a leaf without a value is removed. A valueless node with children stays and
                // is finished in turn, even if that leaves it a leaf.
                if (child.getValue() == null && child.isLeaf()) {
                    remove(i);
                } else {
                    child.finish();
                }
            }
        }
    }

    /** @return the item the node holds (through its {@link NodeValue}), or null */
    @Override
    public DataItem getItem() {
        Object value = getValue();
        // A NodeValue takes precedence, and a bare DataItem value is returned as is. Any other
        // value gives null.
        if (value instanceof NodeValue nodeValue) {
            return nodeValue.getItem();
        }
        return value instanceof DataItem item ? item : null;
    }
}
