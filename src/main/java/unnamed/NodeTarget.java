package unnamed;

/**
 * What an item points at in the scene (a node, a page); the toolbars show its label.
 */
public interface NodeTarget {

    /**
     * @param full true for the full label (with the path of the node), false for the short one
     * @return the label of the target
     */
    String getLabel(boolean full);
}
