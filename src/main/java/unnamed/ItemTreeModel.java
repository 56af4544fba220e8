package unnamed;

/**
 * The tree of the workspace's items, shown in the info table of the session window ({@link MainWindow4}).
 */
public class ItemTreeModel extends WorkspaceModel {

    public ItemTreeModel(Workspace workspace) {
        // Adds nothing to WorkspaceModel but its own type.
        super(workspace);
    }
}
