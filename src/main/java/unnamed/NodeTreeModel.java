package unnamed;

/**
 * The tree of the workspace's nodes, shown in the extra table of the session window ({@link MainWindow4}).
 */
public class NodeTreeModel extends WorkspaceModel {

    /**
     * Adds nothing of its own; the workspace is handed up unchanged.
     */
    public NodeTreeModel(Workspace workspace) {
        super(workspace);
    }
}
