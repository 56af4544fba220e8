package unnamed;

/** Whether the project the program runs with has levels (see {@link Config#getRoot()}). */
public final class LevelSupport {

    private LevelSupport() {
    }

    public static boolean isEnabled() {
        Config config = AppContext9.getInstance().getCurrentConfig();
        // It is false both without a current configuration and without a root.
        return config != null && config.getRoot() != null;
    }
}
