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


    /**
     * Opens an item: it becomes open and its views show it again.
     *
     * @param at      unused for items (no point of them)
     * @param reverse unused for items
     * @param flag    the user's option of how the views move
     */
    public void open(Body item, AppContext6.Point3 at, boolean reverse, boolean flag) {
        if (item != null) {
            item.setOpen(true, true);
        }
    }

    private static final AppContext platform = new AppContext();

    /**
     * Reads a setting of the platform context.
     *
     * @param getter   what is read
     * @param fallback the value when it can't be read
     * @return the value read, or {@code fallback}
     */
    public static <T> T get(java.util.function.Function<? super AppContext, T> getter, T fallback) {
        try {
            T value = getter.apply(platform);
            return value != null ? value : fallback;
        } catch (RuntimeException e) {
            Log.logger.debug(Log.stackTrace(e));
            return fallback;
        }
    }

    /**
     * @return true when the program runs in an advanced edition ({@link LevelChecker#isAdvanced()}), which offers
     *         the advanced forms of its dialogs
     */
    public boolean isAdvancedMode() {
        return LevelChecker.isAdvanced();
    }

    /**
     * Stops the GUI application running on this machine, if there is one.
     */
    public void shutdown() {
        App app = getApp();
        if (app != null) {
            app.halt();
        }
    }

    // ---- the items this context shows (item menus) ----

    private volatile ItemPanel itemPanel;

    /** @return the panel items are opened in, or null */
    public ItemPanel getItemPanel() {
        return itemPanel;
    }

    public void setItemPanel(ItemPanel itemPanel) {
        this.itemPanel = itemPanel;
    }

    /** @return whether items can be opened in a panel (one is set) */
    public boolean supportsPanels() {
        return itemPanel != null;
    }

    /** Opens an item in a panel: the panel lists it. */
    public void openIn(Body item, ItemPanel panel, Object options) {
        if (item != null && panel != null) {
            panel.addItem(item.getDisplayName());
        }
    }
}
