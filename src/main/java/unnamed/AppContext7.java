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

    private static final List<AppContext7> contexts = new CopyOnWriteArrayList<>();
    private static volatile AppContext7 instance;
    private static Thread exitHook;

    private volatile LifecycleState state = LifecycleState.CREATED;

    protected AppContext7() {
        contexts.add(this);
        instance = this;
    }

    /**
     * @return the front end made last in this process, or null
     */
    public static AppContext7 getInstance() {
        return instance;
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
        for (AppContext7 context : contexts) {
            action.accept(context);
        }
    }

    /**
     * Sets the level of the program's log.
     */
    public static void setLevel(Level level) {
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
    public static synchronized void setExitHandler(Consumer<AppContext7> handler, FormattedText name) {
        Runtime runtime = Runtime.getRuntime();
        if (exitHook != null) {
            try {
                runtime.removeShutdownHook(exitHook);
            } catch (IllegalStateException e) {
                return;
            }
        }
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
        setState(LifecycleState.INITIALIZING);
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

    /**
     * Removes the front end from those of the process; it can't be used afterwards.
     */
    public void close() {
        setState(LifecycleState.CLOSED);
        contexts.remove(this);
        if (instance == this) {
            instance = contexts.isEmpty() ? null : contexts.get(contexts.size() - 1);
        }
    }

    /**
     * Tells the user something and waits until it has been seen.
     */
    public abstract void showNotice(Messages title, Messages message, MessageType type, Icon icon);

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

    /**
     * Asks the context to show its views again (after a filter changed, for instance): the context's component,
     * when it has one, is repainted.
     *
     * @param source what changed, or null
     */
    public void refresh(Object source) {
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

    /**
     * Listens to a command.
     *
     * @param command the command
     * @param listener given the command's value each time it is dispatched or executed
     */
    public void addCommandListener(Command command, Consumer<Object> listener) {
        commandListeners.computeIfAbsent(command, c -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeCommandListener(Command command, Consumer<Object> listener) {
        List<Consumer<Object>> list = commandListeners.get(command);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Tells the listeners of a command about it (on this thread).
     *
     * @param command the command
     * @param value its value, or null
     */
    public void dispatch(Command command, Object value) {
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
        if (value instanceof Runnable) {
            ((Runnable) value).run();
        }
        dispatch(command, value);
    }

    /** @param source a source of screen captures */
    public void addSource(CaptureSource source) {
        if (source != null) {
            captureSources.add(source);
        }
    }

    /** @return the sources of screen captures */
    public List<CaptureSource> getSources() {
        return captureSources;
    }

    /** @param view a view the context keeps up to date */
    public void attach(ConfigurableCaptureSource view) {
        if (view != null && !attachedViews.contains(view)) {
            attachedViews.add(view);
        }
    }

    /** @return the views the context keeps up to date */
    public List<ConfigurableCaptureSource> getAttachedViews() {
        return attachedViews;
    }

    /** @param listener told about the item events */
    public void addItemListener(ItemEventListener listener) {
        if (listener != null) {
            itemListeners.add(listener);
        }
    }

    /** Hands an item event to the listeners. */
    public void fireItemEvent(ItemEvent2 event) {
        for (ItemEventListener listener : itemListeners) {
            listener.onItemEvent(event);
        }
    }

    /** @param view a view that is told to slow down its redraws while the program is busy */
    public void addThrottleListener(ConfigurableCaptureSource view) {
        if (view != null) {
            throttleListeners.add(view);
        }
    }

    /** Tells the views to slow down their redraws, or to go back to normal. */
    public void setThrottled(boolean throttled) {
        for (ConfigurableCaptureSource view : throttleListeners) {
            view.setThrottled(throttled);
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
    public javax.swing.JFrame getFrame() {
        return null;
    }

    private volatile double primaryScale = 10.0;
    private volatile double secondaryScale = 10.0;
    private volatile double primaryStep = 0.1;
    private volatile double secondaryStep = 0.1;

    /** @return the scale of the first navigation axis (set from the options, {@link GameOptions}) */
    public double getPrimaryScale() {
        return primaryScale;
    }

    /**
     * @param value the scale of the first navigation axis
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setPrimaryScale(double value, boolean notify) {
        primaryScale = value;
        if (notify) {
            dispatch(Command.UPDATE_3DVIEW, value);
        }
    }

    /** @return the scale of the second navigation axis */
    public double getSecondaryScale() {
        return secondaryScale;
    }

    /**
     * @param value the scale of the second navigation axis
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setSecondaryScale(double value, boolean notify) {
        secondaryScale = value;
        if (notify) {
            dispatch(Command.UPDATE_3DVIEW, value);
        }
    }

    /** @return the step of the first navigation axis */
    public double getPrimaryStep() {
        return primaryStep;
    }

    /**
     * @param value the step of the first navigation axis
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setPrimaryStep(double value, boolean notify) {
        primaryStep = value;
        if (notify) {
            dispatch(Command.UPDATE_3DVIEW, value);
        }
    }

    /** @return the step of the second navigation axis */
    public double getSecondaryStep() {
        return secondaryStep;
    }

    /**
     * @param value the step of the second navigation axis
     * @param notify tell the listeners of {@link Command#UPDATE_3DVIEW}
     */
    public void setSecondaryStep(double value, boolean notify) {
        secondaryStep = value;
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
        return java.util.Collections.unmodifiableList(views);
    }

    /**
     * @param type a kind of view ({@link ViewType#ALL} for every kind)
     * @return the views of that kind the front end shows
     */
    public List<BaseView> getViews(ViewType type) {
        List<BaseView> found = new java.util.ArrayList<>();
        for (BaseView view : views) {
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
}
