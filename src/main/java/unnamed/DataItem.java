package unnamed;

/**
 * An item of the program's data that can be dragged and dropped ({@link NodeValue}).
 */
public interface DataItem {

    /** @return a tree of this item (a node holding it, with the trees of its parts); a root is finished */
    default TreeNode toTree(boolean isRoot) {
        TreeNode node = new TreeNode();
        node.add(new NodeValue(this));
        if (isRoot) {
            // Only the root is finished; trees built for parts are left unfinished.
            node.finish();
        }
        return node;
    }

    /** Same as {@link #toTree(boolean)}. */
    default TreeNode collect(boolean isRoot) {
        return toTree(isRoot);
    }
}
