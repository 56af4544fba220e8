package unnamed;

/**
 * The tree of attributes the workspace holds, shown in the recent table of the session window ({@link MainWindow4}).
 */
public class TreeModelHolder extends WorkspaceModel {

    public TreeModelHolder(Workspace workspace) {
        // Adds nothing to WorkspaceModel; all behaviour comes from there.
        super(workspace);
    }
}
