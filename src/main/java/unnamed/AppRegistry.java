package unnamed;

/**
 * The registry of the running program: where its parts find the configuration the session runs with.
 */
public class AppRegistry {

    private static final AppRegistry INSTANCE = new AppRegistry();

    private AppRegistry() {
    }

    /**
     * @return the registry of this run
     */
    public static AppRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * @return the configuration the session runs with (the loaded project package), {@code null} before one is set
     */
    public Config getConfig() {
        // Read through the context on each call, not cached, so a configuration set later is seen
        // here.
        return AppContext3.getInstance().getConfig();
    }
}
