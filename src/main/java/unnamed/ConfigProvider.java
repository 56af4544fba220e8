package unnamed;

/** Gives the configuration (opened project) the program runs with. */
public final class ConfigProvider {

    private static final ConfigProvider INSTANCE = new ConfigProvider();

    private ConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    /** @return the configuration the program runs with, or null (see {@link AppContext9#getCurrentConfig()}) */
    public Config getConfig() {
        // Looked up on each call rather than kept, so it follows a project opened later. It is
        // null while none is open.
        return AppContext9.getInstance().getCurrentConfig();
    }
}
