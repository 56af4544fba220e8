package unnamed;

/** Whether the program runs as a developer build; a released program runs with it off. */
public class DebugFlags {

    public static boolean isEnabled() {
        return Boolean.getBoolean("app.debug");
    }
}
