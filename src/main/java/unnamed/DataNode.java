package unnamed;

/** The data view of a tagged file's tree: the node its data entries hang under. */
public class DataNode {

    private final TreeNode2 node;

    public DataNode(TreeNode2 node) {
        this.node = node;
    }

    public NodeCollection getChildren() {
        // Makes a new collection on each call.
        return new NodeCollection(node);
    }
}
