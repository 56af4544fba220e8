/*
 * Counts and debug-logs each tree model event it is told of; the four listener callbacks all hand
 * their event to one private method, so every kind of change adds to the same counter.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Logs the changes of a tree table's model and counts them.
 */
public class TreeChangeHandler implements TreeModelListener {

    private int changes;

    /**
     * An insertion followed by a removal, for example, raises the count from 0 to 2.
     */
    private void changed(TreeModelEvent e) {
        changes++;
        Log.logger.debug("{}", e);
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
        changed(e);
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        changed(e);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        changed(e);
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
        changed(e);
    }
}
