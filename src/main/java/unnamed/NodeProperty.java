package unnamed;

/**
 * The properties of a {@link Model} node that observers can follow.
 */
public enum NodeProperty {
    /** the path of the node's image */
    IMAGE_PATH
}
