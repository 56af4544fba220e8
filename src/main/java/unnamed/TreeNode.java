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
}
