package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The model of a tree table: a tree of nodes shown in named columns. The first column shows the node's value;
 * when the value is a map (a {@link PropertyMap}, for instance), each further column shows the map's value under the
 * column's name. A filter ({@link CompositeFilter}) hides the rows that don't pass it, unless a row below them does.
 */
public class ColumnSpec extends AbstractTreeTableModel {

    private final String[] columns;
    private boolean editable;
    private CompositeFilter filter;

    /**
     * @param root the tree's root node
     * @param columns the column names (one unnamed column when null or empty)
     */
    public ColumnSpec(Object root, String[] columns) {
        super(root);
        // The array is cloned so that later changes to the caller's array don't change the
        // columns. A null or empty array gives one "" column, so column 0 always exists.
        this.columns = columns == null || columns.length == 0 ? new String[]{""} : columns.clone();
    }

    /** @return the column names */
    public String[] getColumnNames() {
        // A copy is returned so that callers cannot rename columns.
        return columns.clone();
    }

    /** @param editable whether the cells after the first may be edited */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Sets the filter and announces the new structure.
     *
     * @param filter the filter, or null to show every row
     */
    public void setFilter(CompositeFilter filter) {
        this.filter = filter;
        // A new filter can change any child count and index, so the whole structure is announced
        // rather than single nodes.
        modelSupport.fireNewRoot();
    }

    @Override
    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        // An index out of range gives "", and a map node then looks that key up.
        return column >= 0 && column < columns.length ? columns[column] : "";
    }

    /**
     * @param node a node
     * @return the node's value: the user object of a Swing tree node, the node itself otherwise
     */
    protected Object valueOf(Object node) {
        if (node instanceof javax.swing.tree.DefaultMutableTreeNode) {
            return ((javax.swing.tree.DefaultMutableTreeNode) node).getUserObject();
        }
        return node;
    }

    @Override
    public Object getValueAt(Object node, int column) {
        Object value = valueOf(node);
        // Every column of a map node, column 0 included, is looked up by name. With columns
        // {"name", "size"}, column 0 shows map.get("name").
        if (value instanceof Map<?, ?> map) {
            return map.get(getColumnName(column));
        }
        // A value that is not a map fills only the first column.
        return column == 0 ? value : null;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        // Only map nodes are editable, because setValueAt writes into the map. Column 0 never is.
        return editable && column > 0 && valueOf(node) instanceof Map;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setValueAt(Object value, Object node, int column) {
        Object v = valueOf(node);
        if (v instanceof Map) {
            ((Map<Object, Object>) v).put(getColumnName(column), value);
            TreePath path = pathTo(node);
            if (path != null) {
                // An event is fired only when pathTo finds a path, that is, for Swing tree nodes
                // and the root.
                modelSupport.firePathChanged(path);
            }
        }
    }

    private TreePath pathTo(Object node) {
        if (node instanceof javax.swing.tree.DefaultMutableTreeNode n) {
            return new TreePath(n.getPath());
        }
        // Other node kinds have no parent link to build a path from.
        return node == getRoot() ? new TreePath(node) : null;
    }

    /**
     * @param node a node
     * @return the node's cells, in column order
     */
    public Object[] cellsOf(Object node) {
        Object[] cells = new Object[columns.length];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = getValueAt(node, i);
        }
        return cells;
    }

    private List<Object> allChildren(Object parent) {
        List<Object> list = new ArrayList<>();
        // Only TreeNode parents have children. Any other object counts as childless.
        if (parent instanceof TreeNode p) {
            for (int i = 0; i < p.getChildCount(); i++) {
                list.add(p.getChildAt(i));
            }
        }
        return list;
    }

    /**
     * @param node a node
     * @return whether the node is shown under the filter: it passes it, or a node below it does
     */
    public boolean isShown(Object node) {
        if (filter == null) {
            return true;
        }
        List<Object> children = allChildren(node);
        // The last argument tells the filter whether the node has no children at all, hidden ones
        // included.
        if (filter.matches(columns, cellsOf(node), children.isEmpty())) {
            return true;
        }
        // A node is shown if any node below it passes. Each call walks the whole subtree, so the
        // cost grows with the subtree's size.
        for (Object child : children) {
            if (isShown(child)) {
                return true;
            }
        }
        return false;
    }

    private List<Object> shownChildren(Object parent) {
        List<Object> list = allChildren(parent);
        if (filter != null) {
            // The list is filtered afresh on every call. getChild, getChildCount and
            // getIndexOfChild agree only while the filter and tree stay the same between calls.
            list.removeIf(child -> !isShown(child));
        }
        return list;
    }

    @Override
    public Object getChild(Object parent, int index) {
        List<Object> list = shownChildren(parent);
        // An index out of range gives null rather than an exception.
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    @Override
    public int getChildCount(Object parent) {
        return shownChildren(parent).size();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Also gives -1 for a child the filter hides or one that is not under this parent.
        return parent == null || child == null ? -1 : shownChildren(parent).indexOf(child);
    }

    @Override
    public boolean isLeaf(Object node) {
        // Counts all children, hidden ones included. A node whose children are all filtered out is
        // not a leaf, yet getChildCount gives 0.
        return allChildren(node).isEmpty();
    }

    /** Announces that the whole tree may have changed. */
    public void reload() {
        modelSupport.fireNewRoot();
    }

    /**
     * @param root the tree's root node
     * @param searchable the names of the columns (searched by a filter)
     * @param sortable the names of the columns rows may be sorted by
     */
    public ColumnSpec(Object root, List<String> searchable, List<String> sortable) {
        // A null list gives one unnamed column.
        this(root, searchable == null ? null : searchable.toArray(new String[0]));
    }

    /**
     * @param node a node of the program's trees
     * @param parent the wrapper of its parent, or null for a root
     * @return the node wrapped for this model, with its children
     */
    public TreeNodeWrapper wrap(unnamed.TreeNode node, TreeNodeWrapper parent) {
        return new TreeNodeWrapper(node, parent);
    }

    /**
     * Shows the tree from another root on.
     *
     * @param root the new root
     */
    public void setRoot(Object root) {
        // Announced as a new root so that views drop the paths of the old tree.
        this.root = root;
        modelSupport.fireNewRoot();
    }

    /**
     * Sets the widths of the columns of a table showing this model that the settings name.
     *
     * @param table the table
     * @param widths the widths by column name (numbers), or null
     */
    public void applyColumnWidths(javax.swing.JTable table, PropertyMap widths) {
        if (widths == null) {
            return;
        }
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            javax.swing.table.TableColumn column = table.getColumnModel().getColumn(i);
            // Looked up through the model index, so a moved column still gets the width stored
            // under its name. Values that are not numbers are ignored.
            Object width = widths.get(getColumnName(column.getModelIndex()));
            if (width instanceof Number) {
                // intValue truncates, e.g. 80.7 gives 80.
                column.setPreferredWidth(((Number) width).intValue());
            }
        }
    }

    /**
     * Items are matched by equals and hashCode. An item whose hash changes while it is stored is
     * no longer found.
     */
    private final java.util.Set<Object> expanded = new java.util.HashSet<>();

    /** @return whether expansions are recorded */
    public boolean isTracking() {
        // Always true.
        return true;
    }

    /** @param item an item whose row was expanded */
    public void trackExpanded(Object item) {
        expanded.add(item);
    }

    /** @param item an item no longer recorded as expanded */
    public void untrackExpanded(Object item) {
        expanded.remove(item);
    }

    /** @param item an item whose row was collapsed */
    public void trackCollapsed(Object item) {
        // Collapsing removes the item from the same set. No separate record of collapsed items is
        // kept.
        expanded.remove(item);
    }

    /** @param item an item no longer recorded as collapsed */
    public void untrackCollapsed(Object item) {
        expanded.remove(item);
    }
}
