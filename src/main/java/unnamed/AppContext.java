package unnamed;

/**
 * Facts about the machine and platform the program runs on, and settings shared by its parts.
 */
public class AppContext {

    protected AppContext() {
    }

    /**
     * @return the name of the operating system the program runs on, or null when it can't be told
     */
    public static String getPlatformName() {
        return System.getProperty("os.name");
    }

    private static Registry2[] registries;

    /**
     * @return the registries in force; none (null) on the normal path, which the options ({@link GameOptions})
     *         take
     */
    public static Registry2[] getRegistries() {
        return registries;
    }

    /**
     * @param newRegistries the registries in force
     */
    public static void setRegistries(Registry2[] newRegistries) {
        registries = newRegistries;
    }

    /**
     * @return the GUI application this context belongs to (the panels that take a context push their changes
     *         to it)
     */
    public App getApp() {
        return App.getInstance();
    }
}
