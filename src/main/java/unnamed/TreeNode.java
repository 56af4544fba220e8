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
        setValue(value);
    }

    /**
     * Puts copies of the given nodes (with the nodes under them) in place of this node's children.
     *
     * @param items the nodes
     */
    public void setItems(java.util.List<TreeNode> items) {
        removeAllChildren();
        for (TreeNode item : items) {
            add(copyOf(item));
        }
    }

    private static TreeNode copyOf(TreeNode node) {
        TreeNode copy = new TreeNode(node.getValue());
        for (int i = 0; i < node.getChildCount(); i++) {
            if (node.getChildAt(i) instanceof TreeNode child) {
                copy.add(copyOf(child));
            }
        }
        return copy;
    }
}
