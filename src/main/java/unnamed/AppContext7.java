package unnamed;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.Icon;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * A front end of the program as the start works with it: it prepares its environment, shows notices and prompts,
 * asks the user to confirm, opens the connection to the project and runs the session. The GUI ({@link App}) and the
 * console front ends implement it. The front ends made in this process are kept, so a change of look and feel can
 * reach each of them ({@link #forEachContext}).
 */
public abstract class AppContext7 {

    /** Whether the log runs at debug level (set by the start options). */
    public static boolean debugEnabled;
    /** the type codes of the objects an archive's reading keeps (null: all) */
    public static java.util.Set<Integer> allowedTypes;

    /**
     * Copy-on-write: forEachContext walks a snapshot, so an action may close a front end (and so
     * remove it from this list) without a ConcurrentModificationException.
     */
    private static final List<AppContext7> contexts = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a front end made or closed on one thread is seen by getInstance on another.
     */
    private static volatile AppContext7 instance;
    private static Thread exitHook;

    /**
     * Volatile: getState may be read from threads other than the one that moves the life on.
     */
    private volatile LifecycleState state = LifecycleState.CREATED;

    protected AppContext7() {
        // This runs before the subclass constructor's body, so contexts and instance already hold
        // the object while its own fields are still being set up.
        contexts.add(this);
        instance = this;
    }

    /**
     * @return the front end made last in this process, or null
     */
    public static AppContext7 getInstance() {
        return instance;
    }

    private static final SessionAccessor sessionAccessor = new SessionAccessor();

    /** @return the access to the session: its page editor and the key handlers it offers its key events to */
    public static SessionAccessor getSessionAccessor() {
        return sessionAccessor;
    }

    private static ActionDispatcher notices;
    private DownloadQueue downloads;

    /** @return the program's list of notices */
    public static synchronized ActionDispatcher getDispatcher() {
        // Made on first use; synchronized on the class, so two first callers still share one list.
        if (notices == null) {
            notices = new ActionDispatcher();
        }
        return notices;
    }

    /** @return the files this front end fetches from the subscription server */
    public synchronized DownloadQueue getDownloads() {
        // Made on first use and kept per front end; synchronized on this object.
        if (downloads == null) {
            downloads = new DownloadQueue(this);
        }
        return downloads;
    }

    /** Asks for the entry manager's window ({@link Command#OPEN_ENTRY_MANAGER}). */
    public void openManager() {
        dispatch(Command.OPEN_ENTRY_MANAGER, null);
    }

    /**
     * @return the front end of this run, for what the run is (see {@link #isOffline()})
     */
    public static AppContext7 getRuntime() {
        return instance;
    }

    /**
     * Runs {@code action} for each front end of this process.
     */
    public static void forEachContext(Consumer<? super AppContext7> action) {
        // A front end made during the walk is not in the snapshot and is not visited.
        for (AppContext7 context : contexts) {
            action.accept(context);
        }
    }

    /**
     * Sets the level of the program's log.
     */
    public static void setLevel(Level level) {
        // Changes the level of the logger named like the program's log, through the log4j core
        // configuration.
        Configurator.setLevel(Log.logger.getName(), level);
    }

    /**
     * @return what this process was started with (command, arguments, user, start time)
     */
    public static ProcessHandle.Info getCommandInfo() {
        return ProcessHandle.current().info();
    }

    /**
     * Sets what is done when the process ends (replacing what was set before).
     *
     * @param handler given the front end made last, when the process ends
     * @param name    the name of the thread that runs it
     */
    /**
     * Adds a listener told (with the front end) each time the settings change ({@link #refresh(Object)}).
     *
     * @param name what the listener is, for the log
     */
    public static void addListener(Consumer<AppContext7> listener, FormattedText name) {
        // The name is not kept. A listener added twice is kept twice and told twice on each
        // refresh.
        settingsListeners.add(listener);
    }

    private static final List<Consumer<AppContext7>> settingsListeners = new CopyOnWriteArrayList<>();

    public static synchronized void setExitHandler(Consumer<AppContext7> handler, FormattedText name) {
        Runtime runtime = Runtime.getRuntime();
        // Only one exit hook is kept: the one set before is taken off first.
        if (exitHook != null) {
            try {
                // This throws IllegalStateException once the process is already ending; the
                // handler is then left as it was and the new one is not added.
                runtime.removeShutdownHook(exitHook);
            } catch (IllegalStateException e) {
                return;
            }
        }
        // The front end is read when the hook runs, not now, so the handler gets the one made last
        // at exit, or null when all were closed. A null name gives the thread name "exit".
        exitHook = new Thread(() -> handler.accept(instance), name == null ? "exit" : name.toString());
        runtime.addShutdownHook(exitHook);
    }

    /**
     * @return where the front end is in its life
     */
    public LifecycleState getState() {
        return state;
    }

    protected void setState(LifecycleState state) {
        this.state = state;
    }

    /**
     * @return true when the front end shows the alternative set of program icons (it shows the normal set)
     */
    public boolean useAlternateIcons() {
        return false;
    }

    /**
     * @return true when the run works on files given at start, without a connection
     */
    public boolean isOffline() {
        return OfflineSource.hasFiles();
    }

    /**
     * Prepares the environment of the front end; called first by the start.
     */
    public void initEnvironment() {
        // The state moves to INITIALIZING before the preparation and stays there after it; moving
        // on is left to later steps.
        setState(LifecycleState.INITIALIZING);
        // A failed preparation is only logged; the start carries on.
        if (!prepareEnvironment()) {
            Log.logger.warn("The environment of " + getClass().getSimpleName() + " is not complete");
        }
    }

    /**
     * Prepares what the front end needs (display, console).
     *
     * @return true when it is ready
     */
    public boolean prepareEnvironment() {
        return true;
    }

    private final List<java.sql.Connection> pendingCommits = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Keeps the connection to commit when the front end closes (see {@link ConnectionManager#commit}). */
    public void register(java.sql.Connection connection) {
        // Each connection is kept once, compared by equals.
        if (!pendingCommits.contains(connection)) {
            pendingCommits.add(connection);
        }
    }

    /**
     * Removes the front end from those of the process; it can't be used afterwards. The
     * connections kept to commit are committed.
     */
    public void close() {
        // Commits run before the front end leaves the list. The list is not emptied, so closing
        // twice commits the same connections again.
        pendingCommits.forEach(c -> ConnectionManager.commitConnection(c, true));
        setState(LifecycleState.CLOSED);
        contexts.remove(this);
        if (instance == this) {
            // The newest remaining front end takes over. With A, B and C made in that order,
            // closing C makes B current; closing A while C is current leaves C.
            instance = contexts.isEmpty() ? null : contexts.get(contexts.size() - 1);
        }
    }

    /**
     * Tells the user something and waits until it has been seen.
     */
    public abstract void showNotice(Messages title, Messages message, MessageType type, Icon icon);

    /** Shows a message with its details below it, as a notice. */
    public void showMessage(Messages title, Messages message, String details) {
        // The details follow a line break; null details appear as the text "null".
        showNotice(title, new Messages(message.getText() + "\n" + details), MessageType.INFORMATION, null);
    }

    /**
     * Tells the user something the user has to acknowledge.
     */
    public abstract void showPrompt(Messages title, Messages message, MessageType type, Icon icon);

    /**
     * Asks the user to confirm a choice.
     *
     * @return true when the user confirmed
     */
    public abstract boolean confirmChoice(Messages title, Messages message, MessageType type);

    /**
     * Makes the connection to the project the session works on.
     *
     * @return the source of the project, or null when the user broke off
     */
    public abstract PackageBase createConnection(Map<String, String> options, AppContext3 ctx, EntryLibrary library);

    /**
     * Runs the session on the project.
     *
     * @return how the session ended
     */
    public abstract ExitCode runSession(AppContext3 ctx, PackageBase source, Map<String, String> options);

    /**
     * @return true when the front end may not run the session on this machine
     */
    public abstract boolean isBlocked();

    /**
     * Sets whether the session is driven from another instance.
     */
    public abstract void setRemoteMode(boolean remote);

    /**
     * Called when the user pressed Esc in one of the context's search panels; the base does nothing.
     */
    public void onEscape() {
    }

    /** Moves a file of the list to the trash, or back out of it, and tells the views. */
    public void moveToTrash(FileItem file) {
        // Each call flips the flag, so two calls leave the file where it was.
        file.setInTrash(!file.isInTrash());
        file.fireEvent(EventType2.ITEM_MOVED_TO_OR_FROM_TRASH, false);
    }

    /** Shows the views again, as {@link #refresh} with no source. */
    public void refreshView() {
        refresh(null);
    }

    /**
     * Asks the context to show its views again (after a filter changed, for instance): the context's component,
     * when it has one, is repainted.
     *
     * @param source what changed, or null
     */
    public void refresh(Object source) {
        // The listeners are shared by all front ends, so every front end's refresh tells all of
        // them, each time with this front end. They run before the repaint.
        for (Consumer<AppContext7> listener : settingsListeners) {
            listener.accept(this);
        }
        java.awt.Component component = getComponent();
        if (component != null) {
            component.repaint();
        }
    }

    /**
     * @return the component (window) that shows the context, or null when it has none
     */
    public java.awt.Component getComponent() {
        return null;
    }

    /** the preferences of the user (colours, sizes) the views read */
    private final PropertyMap preferences = new PropertyMap();
    /** the listeners of the commands dispatched, by command */
    private final Map<Command, List<Consumer<Object>>> commandListeners = new java.util.concurrent.ConcurrentHashMap<>();
    private final List<CaptureSource> captureSources = new CopyOnWriteArrayList<>();
    private final List<ItemEventListener> itemListeners = new CopyOnWriteArrayList<>();
    private final List<ConfigurableCaptureSource> throttleListeners = new CopyOnWriteArrayList<>();
    private final List<ConfigurableCaptureSource> attachedViews = new CopyOnWriteArrayList<>();
    private final IconRegions regions = new IconRegions();
    private volatile String contextName;

    /**
     * @return the preferences of the user
     */
    public PropertyMap getPreferences() {
        return preferences;
    }

    /** the key of the size (in pixels) the point clouds are drawn with, in {@link #getPreferences()} */
    public static final String POINT_SIZE = "pointSize";

    /** @return the size (in pixels) the point clouds are drawn with (1 when the user set none) */
    public float getPointSize() {
        // The stored value is a double narrowed to float; with nothing set, 1.0 gives 1.
        return (float) preferences.getDouble(POINT_SIZE, 1.0);
    }

    /**
     * Tells the listeners of a command about it (on this thread).
     *
     * @param command the command
     * @param value its value, or null
     */
    public void dispatch(Command command, Object value) {
        // A command with no listeners is dropped silently.
        List<Consumer<Object>> list = commandListeners.get(command);
        if (list != null) {
            for (Consumer<Object> listener : list) {
                listener.accept(value);
            }
        }
    }

    /**
     * Executes a command: a task given as its value ({@link Runnable}) is run, then the listeners are told.
     *
     * @param command the command
     * @param value the task or value of the command
     */
    public void execute(Command command, Object value) {
        // The task runs on the calling thread before any listener. If it throws, no listener is
        // told.
        if (value instanceof Runnable) {
            ((Runnable) value).run();
        }
        dispatch(command, value);
    }

    /** @param source a source of screen captures */
    public void addSource(CaptureSource source) {
        if (source != null) {
            // Unlike attach, duplicates are kept; null is ignored.
            captureSources.add(source);
        }
    }

    /** @param view a view the context keeps up to date */
    public void attach(ConfigurableCaptureSource view) {
        // A view is kept once, compared by equals; null is ignored.
        if (view != null && !attachedViews.contains(view)) {
            attachedViews.add(view);
        }
    }

    /** @return the views the context keeps up to date */
    public List<ConfigurableCaptureSource> getAttachedViews() {
        // This is the live list itself, so changes by a caller change what the front end keeps.
        return attachedViews;
    }

    /** @param listener told about the item events */
    public void addItemListener(ItemEventListener listener) {
        if (listener != null) {
            itemListeners.add(listener);
        }
    }

    /** @param view a view that is told to slow down its redraws while the program is busy */
    public void addThrottleListener(ConfigurableCaptureSource view) {
        if (view != null) {
            throttleListeners.add(view);
        }
    }

    /** @return the icons of the program's toolbars */
    public IconRegions getRegions() {
        return regions;
    }

    /** @return the name of the context the user works in, or null */
    public String getContextName() {
        return contextName;
    }

    /**
     * @param name the name of the context the user works in
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setContextName(String name, boolean notify) {
        this.contextName = name;
        if (notify) {
            dispatch(Command.UPDATE_3DVIEW, name);
        }
    }

    /**
     * @return the main window of the front end, or null when it has none (the console front ends)
     */
    public javax.swing.JFrame getMainFrame() {
        return getFrame();
    }

    public javax.swing.JFrame getFrame() {
        return null;
    }

    /**
     * @param value the scale of the first navigation axis
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setPrimaryScale(double value, boolean notify) {
        if (notify) {
            // The value is not stored here, only handed on. UPDATE_3DVIEW also carries the String
            // of setContextName, so its listeners get a Double or a String.
            dispatch(Command.UPDATE_3DVIEW, value);
        }
    }

    /**
     * @param value the scale of the second navigation axis
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setSecondaryScale(double value, boolean notify) {
        if (notify) {
            dispatch(Command.UPDATE_3DVIEW, value);
        }
    }

    /**
     * @param value the step of the first navigation axis
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setPrimaryStep(double value, boolean notify) {
        if (notify) {
            dispatch(Command.UPDATE_3DVIEW, value);
        }
    }

    /**
     * @param value the step of the second navigation axis
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setSecondaryStep(double value, boolean notify) {
        if (notify) {
            dispatch(Command.UPDATE_3DVIEW, value);
        }
    }

    private final List<BaseView> views = new CopyOnWriteArrayList<>();

    /** @param view a view the front end shows (kept once) */
    public void addView(BaseView view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** @param view a view no longer shown */
    public void removeView(BaseView view) {
        views.remove(view);
    }

    /** @return the views the front end shows */
    public List<BaseView> getViews() {
        // Read-only, yet it follows later adds and removes.
        return java.util.Collections.unmodifiableList(views);
    }

    /**
     * @param type a kind of view ({@link ViewType#ALL} for every kind)
     * @return the views of that kind the front end shows
     */
    public List<BaseView> getViews(ViewType type) {
        // A new list on each call; changing it does not touch the views.
        List<BaseView> found = new java.util.ArrayList<>();
        for (BaseView view : views) {
            // ALL matches every view, whatever its own type.
            if (type == ViewType.ALL || view.getViewType() == type) {
                found.add(view);
            }
        }
        return found;
    }

    /** @return every view the front end shows */
    public List<BaseView> getAllViews() {
        return getViews();
    }

    /** Repaints every view the front end shows. */
    public void repaintViews() {
        for (BaseView view : views) {
            view.repaint();
        }
    }

    /** Offers the program's key events to {@code handler} too (see {@link AppContext2#addKeyHandler}). */
    public void addKeyHandler(KeyHandler handler) {
        AppContext2.getInstance().addKeyHandler(handler);
    }

    /** Stops offering the program's key events to {@code handler}. */
    public void removeKeyHandler(KeyHandler handler) {
        AppContext2.getInstance().removeKeyHandler(handler);
    }

    private static final ItemHandler ITEM_HANDLER = new ItemHandler();

    /** @return where the events about the items of the scene are handed to the panels that show them */
    public static ItemHandler getItemHandler() {
        return ITEM_HANDLER;
    }

    // ---- locating, showing and opening targets in the views (the context menus) ----

    private volatile boolean limitedMode;
    private volatile boolean editable = true;
    private volatile Portal portal;
    private final NameTable nameTable = new NameTable();

    /** @return whether ultra-high-definition images may be imported: not while the front end runs limited */
    public boolean canUseUhd() {
        // UHD follows limited mode alone.
        return !isLimitedMode();
    }

    private final java.util.List<Poi> pois = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Adds points of interest to the scene, shown and marked changed. */
    public void addPois(Poi... added) {
        for (Poi poi : added) {
            pois.add(poi);
            poi.update(true, true);
        }
    }

    /** @return whether the front end runs limited (no points of view, top view or views of all) */
    public boolean isLimitedMode() {
        return limitedMode;
    }

    /** @return whether the project may be edited */
    public boolean isEditable() {
        return editable;
    }

    private volatile boolean optionsShown;

    /** @return whether the options panel is shown */
    public boolean isOptionsShown() {
        return optionsShown;
    }

    /** Shows or hides the options panel. */
    public void toggleOptions() {
        optionsShown = !optionsShown;
    }

    /** @return whether the session is unlocked: the front end is not blocked */
    public boolean isUnlocked() {
        return !isBlocked();
    }

    /** @return the highest detail the machine allows the scene to be drawn at */
    public Quality getQuality() {
        // With no cap set, the lowest detail is assumed.
        return Settings6.detailCap != null ? Settings6.detailCap : Quality.VERY_LOW;
    }

    /** @return the size of the entries in the views: 16 (compact), 32 (standard) or 48 (full) */
    public int getViewMode() {
        return AppContext3.getStoredViewMode();
    }

    /** @return whether a session holds the project, so that its items are locked (it is read only) */
    public boolean isActive() {
        // Active and read-only are the same flag: both are true only when editable is false.
        return isReadOnly();
    }

    /** @return whether the project may not be edited */
    public boolean isReadOnly() {
        return !editable;
    }

    /** @return the portal of the group browser that is open, or null */
    public Portal getPortal() {
        return portal;
    }

    /** @return the icon names of the kinds of objects */
    public NameTable getNameTable() {
        return nameTable;
    }

    /** @return the component the front end's views are in (its window), or null */
    public java.awt.Component getMainComponent() {
        java.awt.Component c = getComponent();
        // The component comes first; the frame is used only when there is no component.
        return c != null ? c : getFrame();
    }

    /** @return the 3D view the front end shows, or null */
    public NavigableView3D getView3D() {
        for (BaseView view : getViews(ViewType.VIEW3D)) {
            // The first VIEW3D view that is a NavigableView3D wins; others of that type are
            // skipped.
            if (view instanceof NavigableView3D v) {
                return v;
            }
        }
        return null;
    }

    /** @return the 3D view (same as {@link #getView3D()}) */
    public NavigableView3D get3DView() {
        return getView3D();
    }

    /** @return the 3D view (same as {@link #getView3D()}) */
    public NavigableView3D getView() {
        return getView3D();
    }

    /** @return whether a 3D view is there */
    public boolean is3DAvailable() {
        return getView3D() != null;
    }

    /** @return whether the 3D view is there and on screen */
    public boolean isView3DVisible() {
        NavigableView3D view = getView3D();
        return view != null && view.isShowing();
    }

    /** @return the top view (the map the scene is drawn in), or null */
    public ConfigurableCaptureSource getScene() {
        for (BaseView view : getViews(ViewType.TOP_VIEW)) {
            if (view instanceof ConfigurableCaptureSource v) {
                return v;
            }
        }
        // With no top view, the first attached view stands in; null when there are none.
        List<ConfigurableCaptureSource> attached = getAttachedViews();
        return attached.isEmpty() ? null : attached.get(0);
    }

    /**
     * Turns a view to a target.
     *
     * @param at the point of the target to turn to, or null for the whole target
     */
    public void locateIn(BaseView view, DisplayTarget target, AppContext6.Point3 at) {
        if (view == null || target == null) {
            return;
        }
        // With a point, the view turns to that point alone and gets no target; without one, it
        // turns to the target's position and gets the target.
        view.focusOn(at != null ? new geometry.Vector3(at) : target.getPosition(), at != null ? null : target, false);
    }

    /** Turns the views of a kind to a target. */
    public void locateIn(ViewType type, DisplayTarget target, AppContext6.Point3 at) {
        for (BaseView view : getViews(type)) {
            locateIn(view, target, at);
        }
    }

    /** Turns a view to the centre of the targets. */
    public void locateAllIn(BaseView view, List<DisplayTarget> targets) {
        // Null or empty lists do nothing, because centerOf needs at least one target to give a
        // meaningful centre.
        if (view != null && targets != null && !targets.isEmpty()) {
            view.focusOn(new geometry.Vector3(centerOf(targets, null)), null, false);
        }
    }

    /** @return the centre of the bounds of the targets (moved by {@code transform} when given) */
    private static AppContext6.Point3 centerOf(List<? extends DisplayTarget> targets,
            org.jogamp.vecmath.Matrix4d transform) {
        AuxiliaryData box = new AuxiliaryData();
        for (DisplayTarget target : targets) {
            AuxiliaryData root = target.getRoot();
            // A target whose root bounds are valid counts by their centre; otherwise its own
            // position is used.
            box.extend(AuxiliaryData.isValid(root) ? root.getCenter() : target.getPosition());
        }
        AppContext6.Point3 center = box.getCenter();
        if (transform != null) {
            // The transform moves the centre after it is found, not each target.
            transform.transform(center);
        }
        return center;
    }

    /** Turns the 3D view to a target (to a point of it when given). */
    public void locateIn3D(DisplayTarget target, NavigableView3D view, AppContext6.Point3 at) {
        locateIn(view, target, at);
    }

    /** Turns the 3D view to the centre of the targets. */
    public void locateAllIn3D(NavigableView3D view, List<DisplayTarget> targets) {
        locateAllIn(view, targets);
    }

    /** Shows a layer in the 3D view and turns the view to it. */
    public void showIn3D(DisplayTarget target, NavigableView3D view, AppContext6.Point3 at) {
        target.setView3DVisible(true, true);
        locateIn3D(target, view, at);
    }

    /**
     * Turns the points of view to a target.
     *
     * @param at      the point of the target, or null for the whole target
     * @param reverse whether the eye is turned round (kept by the view)
     * @param flag    the user's option of how the view moves
     */
    public void locateInPov(DisplayTarget target, AppContext6.Point3 at, boolean reverse, boolean flag) {
        for (BaseView view : getViews(ViewType.POV)) {
            // With no target, no view moves, yet the loop still walks the views.
            if (target != null) {
                view.focusOn(at != null ? new geometry.Vector3(at) : target.getPosition(), at != null ? null : target,
                        reverse);
            }
        }
    }

    /** Turns the points of view to the centre of the targets, in the frame of {@code transform}. */
    public void locateAllInPov(List<DisplayTarget> targets, org.jogamp.vecmath.Matrix4d transform) {
        // An empty list returns before centerOf, which would give the centre of an empty box.
        if (targets == null || targets.isEmpty()) {
            return;
        }
        AppContext6.Point3 center = centerOf(targets, transform);
        for (BaseView view : getViews(ViewType.POV)) {
            view.focusOn(new geometry.Vector3(center), null, false);
        }
    }

    /**
     * Opens a target: shows it in every view and turns the views to it.
     */
    public void open(DisplayTarget target, AppContext6.Point3 at, boolean reverse, boolean flag) {
        if (target == null) {
            return;
        }
        // The target is made visible in all views before they turn, so each turn lands on
        // something shown.
        target.setAllViewsVisible(true, true);
        for (BaseView view : getViews(ViewType.ALL)) {
            locateIn(view, target, at);
        }
    }

    /** Opens a target in one view. */
    public void openInView(DisplayTarget target, BaseView view, AppContext6.Point3 at) {
        if (target != null) {
            target.setAllViewsVisible(true, true);
            locateIn(view, target, at);
        }
    }

    /**
     * Offers the key events of the program to {@code handler} too (see {@link #addKeyHandler}).
     */
    public void register(KeyHandler handler) {
        addKeyHandler(handler);
    }

    /**
     * Stops offering the key events of the program to {@code handler}.
     */
    public void unregister(KeyHandler handler) {
        removeKeyHandler(handler);
    }

    /** @return the front end made last in this process ({@link #getInstance()}), or null */
    public static AppContext7 current() {
        return instance;
    }

    /** @return the dialog shown over the front end's window, or null when none is showing */
    public javax.swing.JDialog getDialog() {
        java.awt.Component component = getComponent();
        // Only a front end whose component is a window can own dialogs.
        if (component instanceof java.awt.Window window) {
            for (java.awt.Window owned : window.getOwnedWindows()) {
                // The first owned dialog that is showing is returned; hidden ones are skipped.
                if (owned instanceof javax.swing.JDialog dialog && dialog.isShowing()) {
                    return dialog;
                }
            }
        }
        return null;
    }

    public void setExportEnabled(boolean exportEnabled) {
    }

    public void setImportEnabled(boolean importEnabled) {
    }

    /**
     * @return the front end made last in this process, or null (see {@link #getInstance()})
     */
    public static AppContext7 getCurrent() {
        return instance;
    }

    /** @return the name of the user running the program */
    public String getUserName() {
        // An empty text when the property is not set.
        return System.getProperty("user.name", "");
    }

    /** @return the name of the machine the program runs on, or an empty text when it can't be had */
    public String getHostName() {
        try {
            // UnknownHostException is an IOException, so a name that can't be resolved also gives
            // the empty text.
            return java.net.InetAddress.getLocalHost().getHostName();
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private volatile DisplayTarget selectedTarget;

    /** Makes a target the selected one (null: none); the views are shown again. */
    public void select(DisplayTarget target) {
        selectedTarget = target;
        // Every view is repainted, even when the same target is selected again.
        repaintViews();
    }

    /** @return the calculator of the step moves the transform panels make */
    public Calculator getCalculator() {
        return Calculator.getInstance();
    }

    /** @return the target selected last, or null */
    public DisplayTarget getSelectedTarget() {
        return selectedTarget;
    }

    /** @return the view targets are activated in: the first view the front end shows, or null when it shows none */
    public BaseView getCurrentSet() {
        // The first view added, in the order addView kept them.
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * Activates a target in a view: the view turns to it.
     *
     * @param at the point of the target to turn to, or null for the whole target
     */
    public void activate(DisplayTarget target, BaseView view, AppContext6.Point3 at) {
        locateIn(view, target, at);
    }

    /** @return the front end made last in this process ({@link #getInstance()}), or null */
    public static AppContext7 get() {
        return instance;
    }

    private volatile SceneLabel label;

    /** Shows a label over the 3D views (in place of the one shown before); the views are drawn again. */
    public void addLabel(SceneLabel label) {
        this.label = label;
        repaintViews();
    }

    /** Takes the label off the views when it is the one shown (null: nothing happens). */
    public void removeLabel(SceneLabel label) {
        // Compared by identity: an equal label that is not the one shown leaves it in place.
        if (label != null && this.label == label) {
            this.label = null;
            repaintViews();
        }
    }

    /** @return the label shown over the 3D views, or null */
    public SceneLabel getLabel() {
        return label;
    }

    private volatile boolean wireframe;

    /** @return whether the shapes of the scene are drawn as wireframes */
    public boolean isWireframe() {
        return wireframe;
    }

    /** @return the settings of the front end (its preferences, {@link #getPreferences()}) */
    public PropertyMap getSettings() {
        return getPreferences();
    }

    private final Panels panels = new Panels();

    /** @return the dock views of this front end */
    public Panels getPanels() {
        return panels;
    }

    /** @return the front end made last in this process (as {@link #getInstance()}), or null */
    public static AppContext7 getContext() {
        return getInstance();
    }

    private PickController pickController;

    /** @return what makes the entries of the timeline's context menus */
    public synchronized PickController getPickController() {
        // Made on first use and kept; synchronized on this object.
        if (pickController == null) {
            pickController = new PickController();
        }
        return pickController;
    }

    /** Deletes the selected target: none is selected any more (the views are shown again). */
    public void deleteSelection() {
        if (selectedTarget != null) {
            select(null);
        }
    }

    private final Document2 profileDocument = new Document2();

    /** @return the profile document of the front end (the entries a {@link ProfileDialog} shows) */
    public Document2 getDocument() {
        return profileDocument;
    }

    /**
     * @param query what to ask the front end
     * @param fallback the answer without a front end
     * @return the answer of the front end made last, or {@code fallback} when there is none
     */
    public static <T> T query(java.util.function.Function<AppContext7, T> query, T fallback) {
        // Read once, so a close on another thread can't turn it null between the check and the
        // call.
        AppContext7 context = instance;
        return context == null ? fallback : query.apply(context);
    }

    /** @return whether the program runs in an advanced mode (see {@link LevelChecker#isAdvanced()}) */
    public boolean isAdvanced() {
        return LevelChecker.isAdvanced();
    }

    /** @return the front end made last in this process ({@link #getInstance()}), if there is one */
    public static java.util.Optional<AppContext7> lookup() {
        return java.util.Optional.ofNullable(instance);
    }

    /**
     * @param budget the time, in ms, a frame of the 3D views may spend drawing points (their {@link Duration2})
     * @param refresh whether the 3D views are drawn again
     */
    public void setFrameBudget(double budget, boolean refresh) {
        for (BaseView view : getViews(ViewType.VIEW3D)) {
            // Milliseconds become nanoseconds, rounded to the nearest: a budget of 16.5 gives
            // 16,500,000.
            view.getContent().getRenderer().getSettings().getDuration().setNanos(Math.round(budget * 1e6));
            if (refresh) {
                view.updateView();
            }
        }
    }

    /** @param listener told about the item events ({@link #addItemListener}) */
    public void register(ItemEventListener listener) {
        addItemListener(listener);
    }

    /** Offers the program's key events to a window that handles keys, while it shows (see {@link #register}). */
    public void addWindow(java.awt.Window window) {
        // Only windows that handle keys are registered; any other window is ignored.
        if (window instanceof KeyHandler handler) {
            register(handler);
        }
    }

    public void removeWindow(java.awt.Window window) {
        if (window instanceof KeyHandler handler) {
            unregister(handler);
        }
    }

    /** @return the front end's main window (see {@link #getComponent()}) */
    public java.awt.Component getMainWindow() {
        return getComponent();
    }

    /** Keeps {@code window} among the program's open windows until {@link #removeListener}. */
    public void addListener(java.awt.Window window) {
        AppContext.getWindowManager().register(window);
    }

    public void removeListener(java.awt.Window window) {
        AppContext.getWindowManager().unregister(window);
    }

    /** Shows a message with its details below it, as a notice ({@code parent}: the window it is about). */
    public void showMessage(java.awt.Component parent, Messages title, Messages message, String details) {
        showMessage(title, message, details);
    }

    // ---- the item table window (MainFrame2): its controller, viewer, layers and the selection's observers ----

    private static final SelectionObservers observerRegistry = new SelectionObservers();

    /** @return the observers of the selection of the scene's items */
    public static SelectionObservers getObserverRegistry() {
        return observerRegistry;
    }

    /** @param controller the controller of the item table window */
    public void setController(DocumentController controller) {
    }

    /** @param viewPanel the 3D viewer of the item table window */
    public void setViewPanel(NavigableView3D viewPanel) {
    }

    /** @param layers the layers of that viewer */
    public void setLayers(NodeLayers layers) {
    }

    /** @return the package whose items the tables list: the active one */
    public PackageBase getItemSource() {
        return AppContext8.getActivePackage();
    }

    /** @return the names of the search filter's profiles: those of the program's configuration, or none */
    public String[] getTechProfiles() {
        String[] names = GameConfig.getNames();
        // A null list of names becomes an empty array, so callers can always loop over it.
        return names == null ? new String[0] : names;
    }

    /** Tells the listeners of the command of the same name as {@code type} (none: nothing is told). */
    public void dispatch(CommandType type, Object value) {
        for (Command command : Command.values()) {
            // The match is by name: CommandType X reaches the listeners of Command X. A type with
            // no such command reaches none.
            if (command.name().equals(type.name())) {
                dispatch(command, value);
            }
        }
    }

    /** @return the bounds of the scene's content (empty when nothing is placed) */
    public AuxiliaryData getRoot() {
        // A new, empty box on each call.
        return new AuxiliaryData();
    }

    /** Keeps {@code item} as the item last attached to the scene. */
    public void attachItem(ActiveState item) {
    }
}
