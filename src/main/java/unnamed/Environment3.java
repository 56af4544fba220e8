package unnamed;

/**
 * The project side of the session as the dialogs see it: the entry of the project the session has open.
 */
public class Environment3 {

    private static final Environment3 instance = new Environment3();

    /**
     * @return the one environment of the program
     */
    public static Environment3 getInstance() {
        return instance;
    }

    /**
     * @return the entry of the session's library for the project the session has loaded, or null when no project
     *         is loaded or the library has no entry for it
     */
    public InstanceConfig getCurrentAction() {
        AppContext3 ctx = AppContext3.getInstance();
        EntryLibrary library = ctx.getLibrary();
        Config config = ctx.getConfig();
        // The lookup needs the config as an ExtensionPackage; any other config, or none, gives
        // null.
        if (library == null || !(config instanceof ExtensionPackage)) {
            return null;
        }
        // Found by the session's title and package together.
        return library.findEntry(ctx.getTitle(), (ExtensionPackage) config);
    }

    private final java.util.List<FilteredItemView> modelListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @param view a view over the items told when the model of the project changes */
    public void addModelListener(FilteredItemView view) {
        // Null and duplicate views are ignored; the copy-on-write list lets readers iterate while
        // views are added.
        if (view != null && !modelListeners.contains(view)) {
            modelListeners.add(view);
        }
    }
}
