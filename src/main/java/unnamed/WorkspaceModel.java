package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model of the workspace ({@link Workspace}) that a tree table of the session window shows: a tree of items
 * below a root node. The tables registered with it are shown again when it changes.
 */
public class WorkspaceModel {

    private final Workspace workspace;
    private final TreeNode root = new TreeNode();
    private final List<ModelTreeTable> tables = new CopyOnWriteArrayList<>();

    /** @param workspace the workspace holding the model */
    public WorkspaceModel(Workspace workspace) {
        this.workspace = workspace;
    }

    /** @return the workspace holding the model */
    public Workspace getWorkspace() {
        return workspace;
    }

    /** @return the root node of the model's tree */
    public ModelNode buildTree() {
        return root;
    }

    /**
     * Adds an item below a node and shows the tables again.
     *
     * @param parent the node (the root when null)
     * @param item the item
     * @return the item's node
     */
    public TreeNode add(ModelNode parent, Object item) {
        TreeNode node = new TreeNode(item);
        (parent == null ? root : parent).add(node);
        changed();
        return node;
    }

    /** @param table a table shown again when the model changes */
    public void register(ModelTreeTable table) {
        if (table != null && !tables.contains(table)) {
            tables.add(table);
        }
    }

    /** Shows the registered tables again. */
    public void changed() {
        for (ModelTreeTable table : tables) {
            table.reload();
        }
    }
}
