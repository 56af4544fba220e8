package unnamed;

import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of a package's entries: groups (made by imports) holding the imported entries. While active, changes
 * are announced to the tree's listeners and to its {@link EntryTreeListener}.
 */
public class EntryTree extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    /**
     * False at first: changes stay silent until setActive(true).
     */
    private boolean active;
    /**
     * Transient: the listener is not serialized with the model and is null after deserialization.
     */
    private transient EntryTreeListener listener;

    public EntryTree() {
        super(new TreeNode());
    }

    @Override
    public TreeNode getRoot() {
        return (TreeNode) super.getRoot();
    }

    /**
     * @param active whether changes are announced
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * @param listener told of added and removed entries, or null for none
     */
    public void setListener(EntryTreeListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the child of {@code parent} holding {@code value}.
     *
     * @param parent the parent node
     * @param value the value
     * @return the child, or null
     */
    public TreeNode findChild(TreeNode parent, Object value) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            TreeNode child = (TreeNode) parent.getChildAt(i);
            // Null matches a child with a null value; otherwise equals decides, and the first
            // equal child wins.
            if (value == null ? child.getValue() == null : value.equals(child.getValue())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Adds a node holding {@code value} below {@code parent}.
     *
     * @param parent the parent node (the root when null)
     * @param value the new node's value
     * @return the new node
     */
    public synchronized TreeNode addEntry(TreeNode parent, Object value) {
        // Synchronized so concurrent adds don't interleave; a null parent adds at the root.
        TreeNode target = parent == null ? getRoot() : parent;
        TreeNode node = new TreeNode(value);
        if (active) {
            // insertNodeInto fires the insertion event to the tree's listeners before the entry
            // listener is told.
            insertNodeInto(node, target, target.getChildCount());
            if (listener != null) {
                listener.entryAdded(this, node);
            }
        } else {
            // Inactive: the node is added without any event, so views see it only once they
            // reload.
            target.add(node);
        }
        return node;
    }
}
