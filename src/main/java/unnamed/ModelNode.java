package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a model tree of the workspace, as the session window's tree tables show it: holds an item and its
 * child nodes. {@link TreeNode} is the node the models build their trees of.
 */
public class ModelNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    public ModelNode() {
        super();
    }

    /** @param item the node's item */
    public ModelNode(Object item) {
        super(item);
    }

    /** @return the node's item */
    public Object getItem() {
        return getUserObject();
    }

    /** @param item the node's item */
    public void setItem(Object item) {
        setUserObject(item);
    }

    /** @param child a node added as the last child */
    public void addChild(ModelNode child) {
        add(child);
    }
}
