package unnamed;

/**
 * The project side of the program: it opens the project a source names (see {@link PackageBase}) for the session
 * and keeps the configuration the program runs with.
 */
public class AppContext9 {

    /**
     * Made once when the class loads, and all static accessors use it.
     */
    private static final AppContext9 instance = new AppContext9();

    private volatile Config currentConfig;

    /**
     * @return the one project side of the program
     */
    public static AppContext9 getInstance() {
        return instance;
    }

    /** @return the same as {@link #getInstance()} */
    public static AppContext9 current() {
        return instance;
    }

    /** @return the configuration new entries belong to: the one the program runs with, or null */
    public Config getDefaultConfig() {
        return currentConfig;
    }

    /** @return the configurations the program runs with (none or one) */
    public java.util.List<Config> getConfigs() {
        Config config = currentConfig;
        // The list is immutable and holds zero or one configuration.
        return config == null ? java.util.List.of() : java.util.List.of(config);
    }

    /**
     * @return the configuration (opened project) the program runs with, or null
     */
    /** @return the scene worked in: the current configuration */
    public static Config getScene() {
        return instance.currentConfig;
    }

    public Config getCurrentConfig() {
        return currentConfig;
    }

    /**
     * Sets the configuration (opened project) the program runs with.
     */
    public void setCurrentConfig(Config config) {
        this.currentConfig = config;
        // Every configuration set is kept in scenes, in the order first set. Setting null or
        // another one removes none, so hasMultipleScenes, sceneOf and readNode still count the
        // earlier ones.
        if (config != null && !scenes.contains(config)) {
            scenes.add(config);
        }
    }

    /**
     * Opens the project of {@code source}.
     *
     * @param source  the project source
     * @param ctx     the session context
     * @param library the entries of the session
     * @return the opened project package ({@link ExtensionPackage}), or null when none could be opened
     */
    public static Object openPackage(PackageBase source, AppContext3 ctx, EntryLibrary library) {
        if (source == null) {
            return null;
        }
        try {
            // Only a RuntimeException is caught; it is logged and null is returned. A result that
            // is not a Config is returned without changing the current configuration.
            Object opened = source.open(ctx, library);
            if (opened instanceof Config) {
                instance.setCurrentConfig((Config) opened);
            }
            Log.logger.info("Project opened: " + opened);
            return opened;
        } catch (RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            return null;
        }
    }

    /** the scenes open in the program, in the order they were opened */
    private final java.util.List<Config> scenes = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile Config selectedScene;

    /** @return the scene selected by the user, or null */
    public Config getSelectedScene() {
        return selectedScene;
    }

    /**
     * @return true when more than one scene is open
     */
    public static boolean hasMultipleScenes() {
        return instance.scenes.size() > 1;
    }

    /**
     * @param node a node (a {@link Model})
     * @return the open scene whose map holds the node, or null
     */
    public static Config sceneOf(Object node) {
        if (!(node instanceof Model)) {
            return null;
        }
        // When several scenes share a root, the first one opened wins.
        for (Config scene : instance.scenes) {
            if (containsNode(scene, (Model) node)) {
                return scene;
            }
        }
        return null;
    }

    /**
     * @param scene a scene
     * @param node a node
     * @return true when the node is in the tree of the scene's map
     */
    public static boolean containsNode(Config scene, Model node) {
        if (scene == null || node == null || scene.getMap() == null) {
            return false;
        }
        Model root = scene.getMap().getRootNode();
        // Roots are compared by identity: a node belongs only when its root is the very object at
        // the root of the scene's map.
        return root != null && node.getRoot() == root;
    }

    /**
     * Writes which node is meant into an element: the node's path in its map (see {@link Model#getPath()}) and
     * the label of its scene.
     *
     * @param element the element written into
     * @param node the node, or null
     */
    public void writeNode(org.w3c.dom.Element element, Model node) {
        if (element == null || node == null) {
            return;
        }
        element.setAttribute("node", node.getPath());
        Config scene = sceneOf(node);
        // The scene attribute is left out when no open scene holds the node, and readNode then
        // searches all scenes.
        if (scene != null) {
            element.setAttribute("scene", scene.getLabel(false));
        }
    }

    /**
     * Reads the node an element names (see {@link #writeNode}) from the open scenes.
     *
     * @param element the element read from
     * @return the node, or null when it can't be found
     */
    public Model readNode(org.w3c.dom.Element element) {
        if (element == null || !element.hasAttribute("node")) {
            return null;
        }
        String path = element.getAttribute("node");
        // Without a scene attribute every open scene is searched, and the first match in opening
        // order is returned.
        String sceneLabel = element.hasAttribute("scene") ? element.getAttribute("scene") : null;
        for (Config scene : scenes) {
            // The label is read with the same argument writeNode writes it with, so both calls
            // must stay alike for a labelled node to be found.
            if (sceneLabel != null && !sceneLabel.equals(scene.getLabel(false))) {
                continue;
            }
            Model root = scene.getMap() == null ? null : scene.getMap().getRootNode();
            Model found = root == null ? null : root.findByPath(path);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private final Profile profile = new Profile();

    /**
     * @return the profile of the user the program runs for
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * The profile of the user: the folder of the user's own settings, below the program folder.
     */
    public static class Profile {

        /**
         * @return the folder of the profile's settings ({@code profile} in the program folder)
         */
        public java.nio.file.Path getDirectory() {
            // Not cached: the home folder is asked for on every call.
            return AppContext2.getHomeDir().resolve("profile");
        }

        /**
         * @return how the user can be reached, as kept in the settings ({@value #CONTACT_KEY}); empty when not
         *         given
         */
        public Messages getContact() {
            // An absent key gives an empty string.
            return new Messages(AppContext2.get(CONTACT_KEY, ""));
        }

        /** The key of the user's contact in the settings. */
        static final String CONTACT_KEY = "contact";
    }

    /**
     * @param visibleOnly whether only the points of view on screen count
     * @return the points of view (views of {@link ViewType#POV}) the front end shows
     */
    public java.util.List<BaseView> getPointsOfView(boolean visibleOnly) {
        AppContext7 context = AppContext7.getInstance();
        java.util.List<BaseView> views = new java.util.ArrayList<>();
        if (context != null) {
            for (BaseView view : context.getViews(ViewType.POV)) {
                // With visibleOnly false, every point of view counts, shown or not.
                if (!visibleOnly || view.isShowing()) {
                    views.add(view);
                }
            }
        }
        return views;
    }

    /**
     * @param type the type of a component of the project side
     * @return the configuration the program runs with when it is of that type (the loaded project package), or
     *         null
     */
    public <T> T getComponent(Class<T> type) {
        Config config = currentConfig;
        // isInstance is false for null, so with no configuration set the result is null.
        return type.isInstance(config) ? type.cast(config) : null;
    }

    /** the workspaces open in the program; the first one is the current one */
    private final java.util.List<Workspace> workspaces = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @param workspace a workspace open in the program (the first one added is the current one) */
    public void addWorkspace(Workspace workspace) {
        // Null and duplicates are ignored and nothing removes a workspace, so the first one added
        // stays current.
        if (workspace != null && !workspaces.contains(workspace)) {
            workspaces.add(workspace);
        }
    }

    /** @return the current workspace, or null when none is open */
    public static Workspace getWorkspace() {
        return instance.workspaces.isEmpty() ? null : instance.workspaces.get(0);
    }

    /** @return true when more than one workspace is open */
    public static boolean hasMultipleWorkspaces() {
        return instance.workspaces.size() > 1;
    }

    /**
     * @param item an image
     * @return the workspace that holds the image, or the current one when none does
     */
    public static Workspace workspaceOf(Object item) {
        for (Workspace workspace : instance.workspaces) {
            // Items that are not ImageItems, and images no workspace holds, fall back to the
            // current workspace. That is null when none is open.
            if (item instanceof ImageItem && workspace.contains((ImageItem) item)) {
                return workspace;
            }
        }
        return getWorkspace();
    }

    /** @return the scene path the settings go back to when the scene dialog closes: none */
    public java.nio.file.Path getDefaultPath() {
        return FileUtils2.UNSET_PATH;
    }

    /** @return the configuration the program runs with ({@link #getCurrentConfig()}), or null */
    public Config getConfig() {
        return getCurrentConfig();
    }

    /** @return the same as {@link #getInstance()} */
    public static AppContext9 instance() {
        return getInstance();
    }

    /**
     * @return the opened configuration when it is a {@code type}, else null
     */
    public <T> T lookup(Class<T> type) {
        Config config = currentConfig;
        return type.isInstance(config) ? type.cast(config) : null;
    }

    private final java.util.List<Object> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Adds a listener of the application's events (a workspace, an {@link AppEventListener}), once.
     */
    public void register(Object listener) {
        // Null and duplicate listeners are ignored, and nothing here removes one.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Adds a listener of the changes of the scene's groups and placements, once. */
    public void addChangeListener(EventListener2 listener) {
        register(listener);
    }

    /**
     * @param view3D whether the 3D view's menus ask
     * @return whether the scene's views may be worked on: always (a view's menu is only shown where it is)
     */
    public boolean isEnabled(boolean view3D) {
        return true;
    }

    /** Tells the {@link EventListener2}s that {@code item} of {@code model} changed as {@code type} says. */
    public void dispatch(EventType2 type, Object model, boolean adjusting, ActiveState item) {
        fireChangeEvent(new ChangeEvent2(type, adjusting));
    }

    /** Hands a change of the scene to the {@link EventListener2}s. */
    public void fireChangeEvent(ChangeEvent2 event) {
        // The copy-on-write list is iterated as a snapshot, so a listener registered during
        // dispatch gets only later events. Listeners that are not EventListener2 are skipped.
        for (Object listener : listeners) {
            if (listener instanceof EventListener2) {
                ((EventListener2) listener).onChangeEvent(event);
            }
        }
    }
    // ---- the scene the OpenCL renderers project (OclProjectionRenderer) ----

    private final java.util.List<geometry.Ray3> matrices = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<ActionHost> stages = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @return the transforms of the scan segments of the scene, one a segment */
    public java.util.List<geometry.Ray3> getMatrices() {
        return matrices;
    }

    /** @return the stages of the scene a render pass projects */
    public java.util.List<ActionHost> getStages() {
        return stages;
    }

    /** @return the scene node given, or else {@code sceneNode} (the tool's own) */
    public static Config resolveScene(Config sceneNode, Config node) {
        // The given node takes precedence over the tool's own.
        return node != null ? node : sceneNode;
    }

    /**
     * @param loadedOnly unused: every node counts
     * @return the nodes of the scene: the configurations that are scene nodes
     */
    public java.util.List<SceneNode> getObjects(boolean loadedOnly) {
        java.util.List<SceneNode> nodes = new java.util.ArrayList<>();
        for (Config config : getConfigs()) {
            if (config instanceof SceneNode) {
                nodes.add((SceneNode) config);
            }
        }
        return nodes;
    }

    /** @return the configuration a node belongs to: the one the program runs with, or null */
    public static Config lookup(Object node) {
        return instance.getCurrentConfig();
    }

    /** @see #dispatch(EventType2, Object, boolean, ActiveState) for no one item */
    public void fire(EventType2 type, Object model, boolean adjusting) {
        dispatch(type, model, adjusting, null);
    }

    /** @see #dispatch(EventType2, Object, boolean, ActiveState) */
    public void fire(EventType2 type, Object model, boolean adjusting, ActiveState item) {
        dispatch(type, model, adjusting, item);
    }

    /** @return the scan sources a scan job reads when it is given none: a new empty list */
    public static java.util.List<Clock> defaultList() {
        // A fresh list is made on each call, so callers may fill it.
        return new java.util.ArrayList<>();
    }

    /** @return whether an archive of the package {@code pkg} may be read under {@code target} (not into another package) */
    public static boolean isCompatible(ClassLoaderRef target, PackageBase pkg) {
        PackageBase own = target.getPackage();
        // Compatible when either package is null. Otherwise it is compatible only when both are
        // the same object.
        return pkg == null || own == null || own == pkg;
    }

    /** @return the part of type {@code type} the element {@code ref} belongs to (its package), or null */
    public static <T> T resolve(ClassLoaderRef ref, Class<T> type) {
        PackageBase pkg = of(ref);
        return type.isInstance(pkg) ? type.cast(pkg) : null;
    }

    /** @return the package the element {@code ref} is in, or null */
    public static PackageBase of(ClassLoaderRef ref) {
        // A null ref gives null rather than an exception.
        return ref == null ? null : ref.getPackage();
    }
}
