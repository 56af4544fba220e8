package unnamed;

/**
 * A node of the tree an {@link ItemListModel} keeps: holds a {@link NodeData} (none at the root) and the nodes
 * below it.
 */
public class ListNode extends ModelNode {

    private static final long serialVersionUID = 1L;

    /** @param owner the model the node belongs to */
    public ListNode(ItemListModel owner) {
    }

    /** @param item the node's entry */
    public void setItem(NodeData item) {
        // The entry is kept as the node's user object.
        setUserObject(item);
    }

    /**
     * Copies the nodes below this one into a snapshot node (see {@link ModelNode#fill(TreeNode)}).
     *
     * @param copy the node receiving the copies
     */
    public void populate(TreeNode copy) {
        fill(copy);
    }
}
