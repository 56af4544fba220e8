package unnamed;

/**
 * A node below another one in the tree of items ({@link Body}), read from a source. Whether child nodes are shown is kept with the options
 * ({@link GameOptions}).
 */
public class ChildNode {

    /** Whether child nodes are shown. */
    public static boolean enabled = true;

    /** @return the source the node was read from: the source open in the session */
    public ConnectionSource getSource() {
        // Not stored: each call asks the session, so the result follows whatever source is open
        // then.
        return App.getCurrentSource();
    }
}
