package unnamed;

/** Whether the program runs as a developer build; a released program runs with it off. */
public class DebugFlags {

    public static boolean isEnabled() {
        // True only when the system property app.debug is "true", ignoring case. It is read on
        // every call.
        return Boolean.getBoolean("app.debug");
    }

    /** Same as {@link #isEnabled()}: whether the extra checks of a developer build run. */
    public static boolean isDebug() {
        return isEnabled();
    }
}
