package unnamed;

/**
 * The commands of the schedule window's log: open, refresh and clear it, open or select one of its nodes, and
 * execute an action on the workspace.
 */
public interface Commands {

    /**
     * Every command takes the window it acts on; the node commands also take the node.
     */
    void open(MainWindow4 window);

    void refresh(MainWindow4 window);

    void clear(MainWindow4 window);

    void openNode(MainWindow4 window, NodeData node);

    void selectNode(MainWindow4 window, NodeData node);

    /**
     * @return whether the action ran
     */
    boolean execute(Workspace workspace, ActionItem action);
}
