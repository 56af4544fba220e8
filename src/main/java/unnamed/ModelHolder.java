package unnamed;

/** What holds a model's tree read from a file. */
public interface ModelHolder {

    /** @return the root of the tree read, or null */
    TreeNode2 getRoot();
}
