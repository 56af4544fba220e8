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

    /**
     * Copies the nodes below this one into a snapshot: each child becomes a {@link TreeNode} holding the child's item,
     * with the copies of its own children below it.
     *
     * @param section the node receiving the copies
     */
    public void fill(TreeNode section) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children that are not ModelNodes are skipped together with everything below them.
            if (getChildAt(i) instanceof ModelNode child) {
                // The copy holds the same item object; items are shared between the two trees.
                TreeNode copy = new TreeNode(child.getItem());
                section.add(copy);
                child.fill(copy);
            }
        }
    }

    /**
     * @param item an item
     * @return the node below this one that holds the item (the same object), or null
     */
    public ModelNode findItem(Object item) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ModelNode child) {
                // Identity, not equals: an equal but distinct item is not found.
                if (child.getItem() == item) {
                    return child;
                }
                // Depth first: a child's subtree is searched before its next sibling, and the
                // first match wins.
                ModelNode found = child.findItem(item);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** @param item an item whose node (below this one) is taken out of the tree */
    public void removeItem(Object item) {
        ModelNode node = findItem(item);
        if (node != null) {
            // Only the first matching node goes, with its subtree; other nodes holding the same
            // item stay.
            node.removeFromParent();
        }
    }

    /** @param item an item that changed: its node (below this one) holds it again, or a new child holds it */
    public void updateItem(Object item) {
        ModelNode node = findItem(item);
        if (node != null) {
            node.setItem(item);
        } else {
            // An item not yet in the tree becomes a direct child of this node.
            addChild(new ModelNode(item));
        }
    }
}
