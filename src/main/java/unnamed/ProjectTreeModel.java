package unnamed;

import java.util.List;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree model of an item table: a root with one node for each item of the model, and the table's columns.
 */
public class ProjectTreeModel extends DefaultTreeModel {

    private static final long serialVersionUID = 1L;

    private final String[] columns;

    public ProjectTreeModel(ItemModel model, String[] columns) {
        super(new DefaultMutableTreeNode());
        this.columns = columns;
        // The columns array is kept as given, not copied.
        reload(model.getItems());
    }

    /** Rebuilds the nodes from the items. */
    public void reload(List<Body> items) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
        root.removeAllChildren();
        for (Body item : items) {
            // Items cannot have children, so each node is a leaf.
            root.add(new DefaultMutableTreeNode(item, false));
        }
        // Tells listeners the whole structure under the root changed.
        reload();
    }

    public String[] getColumns() {
        return columns;
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        super.addTreeModelListener(listener);
    }
}
