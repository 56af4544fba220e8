package unnamed;

/**
 * The tree of the workspace's elements, shown in the detail table of the session window ({@link MainWindow4}).
 */
public class ElementTreeModel extends WorkspaceModel {

    public ElementTreeModel(Workspace workspace) {
        super(workspace);
    }

    /** @return the root node of the element tree */
    public ModelNode getTreeRoot() {
        // The root comes from the workspace model's buildTree on each call.
        return buildTree();
    }
}
