package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A model of the workspace ({@link Workspace}) that a tree table of the session window shows: a tree of items
 * below a root node. The tables registered with it are shown again when it changes.
 */
public class WorkspaceModel {

    /**
     * One root node lives as long as the model, so every buildTree call returns this same node.
     */
    private final TreeNode root = new TreeNode();
    /**
     * Copy-on-write means changed() loops over a snapshot; a table registered during a reload is
     * not reloaded in that pass.
     */
    private final List<ModelTreeTable> tables = new CopyOnWriteArrayList<>();

    /** @param workspace the workspace holding the model */
    public WorkspaceModel(Workspace workspace) {
    }

    /** @return the root node of the model's tree */
    public ModelNode buildTree() {
        return root;
    }

    /** @param table a table shown again when the model changes */
    public void register(ModelTreeTable table) {
        // Null and repeated tables are ignored, so each table reloads once per change.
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
