package unnamed;

/**
 * The state of the program's open project as its windows and panels reach it: the one instance and the settings
 * the project's values are shown with.
 */
public class AppContext8 {

    private static final AppContext8 INSTANCE = new AppContext8();

    private final PropertyMap settings = new PropertyMap();

    protected AppContext8() {
    }

    /**
     * @return the program's project state
     */
    public static AppContext8 getInstance() {
        return INSTANCE;
    }

    /**
     * @return the settings the project's values (coordinates, lengths) are shown with
     */
    public PropertyMap getSettings() {
        return settings;
    }

    private static volatile PackageBase activePackage;
    private static volatile Layer selectedLayer;

    /** @return the package the session works on, or null while none is open */
    public static PackageBase getActivePackage() {
        return activePackage;
    }

    /** @param pkg the package the session works on now */
    public static void setActivePackage(PackageBase pkg) {
        activePackage = pkg;
    }

    /** @return the layer selected in the views, or null */
    public static Layer getSelectedLayer() {
        return selectedLayer;
    }

    /** @param layer the layer selected in the views now, or null */
    public static void setSelectedLayer(Layer layer) {
        selectedLayer = layer;
    }

    private volatile Layer activeLayer;

    /**
     * @return the layer the user works in (new objects go there), or null
     */
    public static Layer getActiveLayer() {
        return INSTANCE.activeLayer;
    }

    public static void setActiveLayer(Layer layer) {
        INSTANCE.activeLayer = layer;
    }

    /**
     * @return the open project, or null
     */
    public PackageBase getProject() {
        return Workspace.currentPackage();
    }
}
