package unnamed;

/**
 * The state of the running session as the obfuscated checks read it: there is always one while the program runs,
 * so the checks made against its absence keep to their normal path.
 */
public final class SessionState {

    /**
     * Made when the class loads, so current() never returns null.
     */
    private static final SessionState CURRENT = new SessionState();

    private SessionState() {
    }

    /** @return the state of the running session (never null) */
    public static SessionState current() {
        return CURRENT;
    }

    /** @return the element of the layer the user works in (items are opened there), or null */
    public ClassLoaderRef getRoot() {
        Layer layer = AppContext8.getActiveLayer();
        // Null when no layer is active.
        return layer == null ? null : layer.getRef();
    }
}
