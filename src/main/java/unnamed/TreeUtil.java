package unnamed;

/** The data of a tagged file's root node, and the views of its tree. */
public class TreeUtil {

    /**
     * Wraps the node given; each call makes a new NodeCollection.
     */
    public static NodeCollection collectionOf(TreeNode2 node) {
        return new NodeCollection(node);
    }

    /** @return the child of {@code root} holding the data view ({@link DataNode}), added when missing */
    public static TreeNode2 findDataView(TreeNode2 root) {
        // Returns the first child holding a DataNode, so repeated calls give the same child once
        // one exists.
        for (TreeNode2 child : root.getChildren()) {
            if (child.getData() instanceof DataNode) {
                return child;
            }
        }
        // No child had one: a new child is made and added to root, so the call changes the tree.
        TreeNode2 view = new TreeNode2(root, null);
        // The DataNode is made after its node, because it takes that node.
        view.setData(new DataNode(view));
        root.addChild(view);
        return view;
    }
}
