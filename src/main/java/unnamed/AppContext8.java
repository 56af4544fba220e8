package unnamed;

/**
 * The state of the program's open project as its windows and panels reach it: the one instance and the settings
 * the project's values are shown with.
 */
public class AppContext8 {

    /**
     * Made once when the class loads, and every static accessor here returns this instance.
     */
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

    /** @see #getInstance() */
    public static AppContext8 current() {
        return INSTANCE;
    }

    /** Makes a new isolation group act on the 3D view: its part is isolated or excluded as its mode says. */
    public void register(IsolationGroup group) {
        ActionHost.getListener().setPart(new isolation.ExcludedPart(group, group.getIsolationMode()));
    }

    /**
     * @return the settings the project's values (coordinates, lengths) are shown with
     */
    public PropertyMap getSettings() {
        return settings;
    }

    /**
     * These two are static, while activeLayer lives in the instance. Volatile makes each write
     * seen by other threads, but a read and a later write are not one step.
     */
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

    /** @param layer the layer the user works in now */
    public static void setActiveLayer(Layer layer) {
        INSTANCE.activeLayer = layer;
    }

    /**
     * @return the open project, or null
     */
    public PackageBase getProject() {
        return Workspace.currentPackage();
    }

    /**
     * @return the package the session works on first (the active one), or null while there is none
     */
    public PackageBase getPrimary() {
        return getActivePackage();
    }

    /**
     * @return the target selected in the front end's views, or null when there is none (or no front end)
     */
    // ---- the pick tool running in the views (a field's picking of its value) ----

    private PickTool activeTool;
    private java.util.function.Function<Object, ToolResult> toolCallback;

    /**
     * Starts a pick tool (the one running is stopped): the callback receives its result when its field finishes it.
     *
     * @param anchor the point the pick starts from, or null
     */
    public synchronized void runTool(PickTool tool, geometry.Point3 anchor,
            java.util.function.Function<Object, ToolResult> callback) {
        // The tool running before is dropped without its callback being called.
        stopTool(true);
        activeTool = tool;
        toolCallback = callback;
    }

    /** @return the pick tool running, or null */
    public synchronized PickTool getActiveTool() {
        return activeTool;
    }

    /** Stops the pick tool running (its result is not given). */
    public synchronized void stopTool(boolean abort) {
        activeTool = null;
        toolCallback = null;
    }

    /** Gives the running tool's result to its callback (once) and stops the tool. */
    public void finishTool() {
        // The callback and tool are read, and the callback cleared, under the lock. Of two calls
        // racing here, only one sees the callback, so the result is given at most once.
        java.util.function.Function<Object, ToolResult> callback;
        PickTool tool;
        synchronized (this) {
            callback = toolCallback;
            tool = activeTool;
            toolCallback = null;
        }
        if (callback != null && tool != null) {
            // The callback runs outside the lock, so other threads can still reach the tool state
            // while it runs.
            callback.apply(tool.getResult());
        }
        // This clears the running tool after the callback returns. A tool the callback started
        // through runTool is cleared here as well.
        stopTool(false);
    }

    /** @return the project side, whose configuration the transform window works in */
    public static AppContext9 getContext() {
        return AppContext9.getInstance();
    }

    public static DisplayTarget getDisplayTarget() {
        return getSelectedTarget();
    }

    /** @return the selected target when it is a node of a schedule or scene tree, else null */
    public static NodeBase getSelectedObject() {
        Object target = getSelectedTarget();
        return target instanceof NodeBase ? (NodeBase) target : null;
    }

    public static DisplayTarget getSelectedTarget() {
        AppContext7 context = AppContext7.getInstance();
        // With no front-end context the selection is null.
        return context == null ? null : context.getSelectedTarget();
    }

    /**
     * @param config a configuration, or null
     * @return the frame of the configuration's coordinates in the world: the world's own frame when the
     *         configuration is null or has no transform
     */
    public static Mesh getMesh(Config config) {
        Mesh mesh = new Mesh();
        // A null configuration or a null transform leaves the mesh as constructed, in the world's
        // own frame.
        org.jogamp.vecmath.Matrix4d m = config == null ? null : config.getCoordinateTransform();
        if (m != null) {
            // The matrix's third column is taken as forward, its second as up and its fourth as
            // the position. For the identity this gives forward (0, 0, 1), up (0, 1, 0) and the
            // origin.
            org.jogamp.vecmath.Vector3d forward = new org.jogamp.vecmath.Vector3d(m.m02, m.m12, m.m22);
            org.jogamp.vecmath.Vector3d up = new org.jogamp.vecmath.Vector3d(m.m01, m.m11, m.m21);
            mesh.setOrientation(forward, up, false, false);
            mesh.setPosition(new org.jogamp.vecmath.Point3d(m.m03, m.m13, m.m23));
        }
        return mesh;
    }

    // The project's coordinate settings: its origin at the world's and one shown unit a world unit.
    private volatile IConfig config = IConfig.of(new geometry.Point3(), 1.0);

    /** @return the project state, as the editors reach its services (same as {@link #getInstance()}) */
    public static AppContext8 getServices() {
        return INSTANCE;
    }

    /** @return how the coordinates shown map to the scene's */
    public IConfig getConfig() {
        return config;
    }

    private volatile Environment environment = new Environment();

    /** @return how coordinates are shown (z up or y up, the unit) */
    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Shared by every instance. The copy-on-write list lets getItems copy it while files are added
     * elsewhere.
     */
    private static final java.util.List<FileItem> files = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile ListItem currentItem = Environment.getInstance();

    /**
     * @param withFiles whether the files are listed too
     * @return the environment, then (when asked) the files of the session
     */
    public static ListItem[] getItems(boolean withFiles) {
        java.util.List<ListItem> items = new java.util.ArrayList<>();
        // The environment is always first, so index 0 never holds a file.
        items.add(Environment.getInstance());
        if (withFiles) {
            items.addAll(files);
        }
        // A new array is made on each call, so changing it leaves the file list as it is.
        return items.toArray(new ListItem[0]);
    }

    /** @return the item applied last (the environment until another is) */
    public ListItem getCurrentItem() {
        return currentItem;
    }

    /** @param item the item to apply (null: the environment) */
    public void setCurrentItem(ListItem item) {
        // A null item is replaced by the environment, so clearing the item goes back to it.
        currentItem = item == null ? Environment.getInstance() : item;
    }

    /** @return the configuration the program runs with, or null */
    public static Config getActiveConfig() {
        return AppContext9.getInstance().getCurrentConfig();
    }

    // ---- the active view and selection (LayoutBuilder2, TaskScheduler) ----

    /** @return the view being worked in, whose selection new shapes go below: none is kept by this state */
    public static Action3 getActiveView() {
        return null;
    }

    /** Selects an object of the scene: the scene's views are told to show it. */
    public void select(DisplayTarget target) {
        refresh();
    }

    /** Tells the scene's views to show the project's state again. */
    public void refresh() {
        AppContext9 scene = getContext();
        if (scene != null) {
            scene.fireChangeEvent(new ChangeEvent2(EventType2.STRUCTURE_MODIFIED, false));
        }
    }

    /** @return the coordinate system of the model the program runs with (its configuration), or null */
    public static Config getCurrentModel() {
        return AppContext9.getInstance().getCurrentConfig();
    }

    /**
     * @param withUserDefined whether the formats the user defined are given too
     * @return the coordinate formats an import can read points in: one per configuration the program runs with
     */
    public static ListItem[] getFormats(boolean withUserDefined) {
        // A new Environment is made for each configuration on every call, so two calls never
        // return the same objects.
        return AppContext9.getInstance().getConfigs().stream()
                .map(config -> new Environment(null, config, DefinitionKind.SYSTEM, config.getName(), null))
                .filter(format -> withUserDefined || format.getKind() != DefinitionKind.USER_DEFINED)
                .toArray(ListItem[]::new);
    }

    /** @return the coordinate format an import reads points in unless another is chosen: the first one, or null */
    public ListItem getDefaultFormat() {
        ListItem[] formats = getFormats(false);
        // With no configuration set there are no formats, and null is returned.
        return formats.length == 0 ? null : formats[0];
    }

    /** @return the tables that show the workspace's content */
    public static Workspace.Tables getTableRegistry() {
        return Workspace.tables();
    }

    /**
     * Copy-on-write, so items can be added from several threads. Nothing here removes them.
     */
    private final java.util.List<ActiveState> addedItems = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Keeps an item made in the scene. */
    public void addItem(ActiveState item) {
        addedItems.add(item);
    }
}
