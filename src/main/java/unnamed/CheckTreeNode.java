package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree table with a check box: it holds an object (a segment or an action of the schedule), whether it
 * is checked, and its child nodes.
 */
public class CheckTreeNode {

    private final Object userObject;
    /**
     * Fixed at construction. It does not follow the child list, which can still be filled.
     */
    private final boolean leaf;
    private final List<CheckTreeNode> children = new ArrayList<>();
    private boolean checked;

    /**
     * @param userObject what the node shows
     * @param checked whether it starts checked
     * @param leaf whether it can have no children
     */
    public CheckTreeNode(Object userObject, boolean checked, boolean leaf) {
        this.userObject = userObject;
        this.checked = checked;
        this.leaf = leaf;
    }

    public Object getUserObject() {
        return userObject;
    }

    /** @return what the node shows (its user object) */
    public Object getData() {
        return userObject;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Only this node changes; its children keep their own states.
        this.checked = checked;
    }

    public boolean isLeaf() {
        return leaf;
    }

    /** @return the child nodes (the list itself) */
    public List<CheckTreeNode> getChildren() {
        // A live list: callers add and remove children through it, and getChildNodes returns the
        // same list.
        return children;
    }

    /** @return the child nodes (the list itself) */
    public List<CheckTreeNode> getChildNodes() {
        return children;
    }

    @Override
    public String toString() {
        // A null user object shows as "null".
        return String.valueOf(userObject);
    }
}
