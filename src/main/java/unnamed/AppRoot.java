package unnamed;

/**
 * The root of the program's objects: reaches the session that holds the open project.
 */
public final class AppRoot {

    private static final AppRoot INSTANCE = new AppRoot();

    private AppRoot() {
    }

    public static AppRoot instance() {
        return INSTANCE;
    }

    /** @return the session (the project side of the program) */
    public AppContext8 getSession() {
        // Looked up on each call rather than stored, so this returns whatever session the context
        // holds then.
        return AppContext8.getInstance();
    }
}
