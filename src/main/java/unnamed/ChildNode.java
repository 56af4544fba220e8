package unnamed;

/**
 * A node below another one in the tree of items. Whether child nodes are shown is kept with the options
 * ({@link GameOptions}).
 */
public class ChildNode {

    /** Whether child nodes are shown. */
    public static boolean enabled = true;
}
