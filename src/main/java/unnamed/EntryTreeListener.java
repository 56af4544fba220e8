package unnamed;

import java.util.EventListener;

/**
 * Told when entries are added to or removed from an {@link EntryTree}.
 */
public interface EntryTreeListener extends EventListener {

    /**
     * @param tree the tree
     * @param node the node added
     */
    void entryAdded(EntryTree tree, TreeNode node);
}
