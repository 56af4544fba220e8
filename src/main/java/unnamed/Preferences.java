package unnamed;

/**
 * The user's view preferences and the context they are kept for.
 */
public final class Preferences {

    private Preferences() {
    }

    /** @return the front end the preferences belong to (the one whose commands the toolbars run), or null */
    public static AppContext7 getContext() {
        return AppContext7.getInstance();
    }
}
