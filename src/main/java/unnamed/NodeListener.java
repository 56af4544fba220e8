package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Keeps the window's views in step with a table's tree: when its nodes change, the 3D views are drawn again.
 */
public class NodeListener implements TreeModelListener {

    /**
     * Every kind of tree change is handled the same way: all views are redrawn. Before the window
     * exists, changes are ignored.
     */
    private void changed() {
        MainWindow3 window = MainWindow3.getInstance();
        if (window != null) {
            window.refreshViews();
        }
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        changed();
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        changed();
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        changed();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        changed();
    }
}
