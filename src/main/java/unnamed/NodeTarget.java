package unnamed;

/**
 * What an item points at in the scene (a node, a page); the toolbars show its label.
 */
public interface NodeTarget extends Page2 {

    /**
     * @param full true for the full label (with the path of the node), false for the short one
     * @return the label of the target
     */
    String getLabel(boolean full);

    /** @return the level the node stands on, or null */
    Model getLevel();

    boolean isMarked();

    /** @return the image the node is shown in, or null */
    ImageItem getImage();
}
