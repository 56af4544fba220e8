package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The GUI front end of the program: notices, prompts and choices are message boxes ({@link JOptionPane}), the
 * project is chosen in a folder chooser, the start's progress is shown in the splash window, and the session runs in
 * the main window. A second start hands its options to the running one through its remote session
 * ({@link #getRemoteSession()}, see {@link RemoteController}).
 */
public class App extends AppContext7 implements AppHost {

    private static volatile App current;

    private JFrame frame;
    private RemoteController.Session remoteSession;

    public App() {
        // The last App constructed replaces any earlier one as the instance.
        current = this;
    }

    /**
     * @return the GUI front end made last in this process, or null
     */
    public static App getInstance() {
        return current;
    }

    /**
     * @return the main window, or null while the session has not opened it
     */
    public JFrame getFrame() {
        return frame;
    }

    /**
     * Sets the main window of the session; the front end counts as initialised from then on.
     */
    protected void setFrame(JFrame frame) {
        this.frame = frame;
        // Passing null clears the frame but leaves the lifecycle state as it is.
        if (frame != null) {
            setState(LifecycleState.INITIALIZED);
        }
    }

    /** Before a chooser is shown: the main window gets back its default cursor. */
    public void prepareDialog() {
        if (frame != null) {
            frame.setCursor(java.awt.Cursor.getDefaultCursor());
        }
    }

    /**
     * @return the window that message boxes are shown over, or null
     */
    protected Component getDialogParent() {
        // Only a showing frame is used as parent; otherwise the box has no owner and JOptionPane
        // centres it on the screen.
        return frame != null && frame.isShowing() ? frame : null;
    }

    @Override
    public void showNotice(Messages title, Messages message, MessageType type, Icon icon) {
        // A null type falls back to MESSAGE, and a null title or message shows as an empty string.
        JOptionPane.showMessageDialog(getDialogParent(), text(message), text(title),
                (type == null ? MessageType.MESSAGE : type).toOptionPaneType(), icon);
    }

    /**
     * Shows the message in a message box and waits until the user has closed it.
     */
    @Override
    public void showPrompt(Messages title, Messages message, MessageType type, Icon icon) {
        // showMessageDialog is modal, so this returns only once the user has closed the box.
        showNotice(title, message, type, icon);
    }

    /**
     * Shows a message to the user, as a notice.
     */
    public void showMessage(Messages title, Messages message, MessageType type, Icon icon) {
        showNotice(title, message, type, icon);
    }

    @Override
    public boolean confirmChoice(Messages title, Messages message, MessageType type) {
        // Closing the box without choosing gives CLOSED_OPTION, which counts as no.
        int answer = JOptionPane.showConfirmDialog(getDialogParent(), text(message), text(title),
                JOptionPane.YES_NO_OPTION, (type == null ? MessageType.QUESTION : type).toOptionPaneType());
        return answer == JOptionPane.YES_OPTION;
    }

    /**
     * @return true: the user can break a task off in the GUI
     */
    public boolean supportsAbort() {
        return true;
    }

    /**
     * @return true when the front end can run a task: it is prepared and not closing
     */
    public boolean checkReady() {
        LifecycleState state = getState();
        // Ready in every state except CREATED, CLOSING and CLOSED.
        return state != LifecycleState.CREATED && state != LifecycleState.CLOSING && state != LifecycleState.CLOSED;
    }

    /**
     * Called when a task starts.
     */
    public void onStart(Task task) {
        Log.logger.info("Task started: " + task);
    }

    /**
     * Stops the front end: closes its main window and gives its remote session up.
     */
    public void halt() {
        // CLOSING is set first, so checkReady refuses new tasks while the window is still being
        // disposed.
        setState(LifecycleState.CLOSING);
        if (frame != null) {
            // The local copy keeps the queued dispose on this window even if frame is replaced
            // before it runs.
            JFrame window = frame;
            SwingUtilities.invokeLater(window::dispose);
        }
        // close() runs at once, usually before the queued dispose has happened on the event
        // thread.
        close();
    }

    @Override
    public void setRemoteMode(boolean remote) {
    }

    /**
     * @return false: the GUI may run the session
     */
    @Override
    public boolean isBlocked() {
        return false;
    }

    /**
     * The project source: the package given at start, else the one the user chooses ({@link #selectTarget}).
     */
    @Override
    public PackageBase createConnection(Map<String, String> options, AppContext3 ctx, EntryLibrary library) {
        Map<Path, Class<?>> given = PackageBase.getRegistered();
        if (!given.isEmpty()) {
            // Only the first registered path is used; which one that is follows the map's
            // iteration order.
            return new PackageBase(given.keySet().iterator().next());
        }
        ExtensionPackage chosen = selectTarget(new InstallContext(), library, null);
        // A cancelled chooser gives a null source.
        return chosen == null ? null : new PackageBase(chosen.manifest());
    }

    /**
     * Runs the session on the project: the project becomes the workspace's current package, then the session's
     * main window ({@link MainWindow4}, which becomes the front end's frame) and the entries window
     * ({@link MainWindow}, placed over it) open on the event thread. The session goes on in these windows once this
     * returns.
     *
     * @return {@link ExitCode#SUCCESS} once the windows are open
     * @throws IllegalStateException when a main window can't be built (a second session in the same process, a
     *         window failing to build)
     */
    @Override
    public ExitCode runSession(AppContext3 ctx, PackageBase source, Map<String, String> options) {
        Log.logger.info("Session on " + (source == null ? null : source.getLocation()));
        if (source != null) {
            Workspace.setCurrentPackage(source);
        }
        // The frame and mainWindow are set before MainWindow.launch runs, so both getters already
        // return the new window while the entries window is built.
        Runnable open = () -> {
            MainWindow4 window = new MainWindow4(this, getPreferences());
            setFrame(window);
            mainWindow = window;
            window.setVisible(true);
            MainWindow.launch(this);
        };
        try {
            // invokeAndWait throws when called on the event thread itself, so there the windows
            // are built directly.
            if (SwingUtilities.isEventDispatchThread()) {
                open.run();
            } else {
                SwingUtilities.invokeAndWait(open);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that invokeAndWait cleared before giving up.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (java.lang.reflect.InvocationTargetException e) {
            // A runtime exception from building a window reaches the caller as it is; only checked
            // exceptions and errors get wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
        return ExitCode.SUCCESS;
    }

    /**
     * @return the view that shows the progress of the start: the splash window
     */
    protected StatusView createHandler(InstallContext context, String version, ExtensionPackage pkg) {
        return new SplashFrame(AppContext3.getInstance(), version, pkg);
    }

    /**
     * Asks the user for the project folder.
     *
     * @param context  the install context
     * @param entries  the entries of the session (the latest one gives the folder the chooser starts in)
     * @param existing the package chosen so far, or null
     * @return the chosen package, or null when the user cancelled
     */
    protected ExtensionPackage selectTarget(InstallContext context, EntryLibrary entries, ExtensionPackage existing) {
        // The chooser starts in the existing package's folder, else in the root of the first
        // sorted entry, else in its own default folder.
        File start = existing != null ? existing.manifest().toFile() : null;
        if (start == null && entries != null) {
            List<InstanceConfig> known = entries.sortedEntries();
            if (known != null && !known.isEmpty() && known.get(0).getRootPath() != null) {
                start = known.get(0).getRootPath().toFile();
            }
        }
        ExtendedFileChooser chooser = start != null ? new ExtendedFileChooser(start) : new ExtendedFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling or closing without a selection both give null.
        if (chooser.showOpenDialog(getDialogParent()) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        return ExtensionPackage.forPath(chooser.getSelectedFile().toPath(), false);
    }

    /**
     * @return the session as a second start reaches it: it brings the main window to the front
     */
    public synchronized RemoteController.Session getRemoteSession() {
        // Made once under the instance lock, so all second starts reach the same session.
        if (remoteSession == null) {
            remoteSession = new FrontSession(this);
        }
        return remoteSession;
    }

    private static String text(Messages message) {
        // Null messages become an empty string, so the message boxes never get a null text.
        return message == null ? "" : message.toString();
    }

    /**
     * The remote session of a GUI front end.
     */
    private static final class FrontSession implements RemoteController.Session {

        private final App app;

        FrontSession(App app) {
            this.app = app;
        }

        @Override
        public boolean handOver(Map<String, String> options) throws RemoteException {
            Log.logger.info("Options handed over by a second start: " + options);
            JFrame window = app.getFrame();
            // False tells the second start that nothing was brought forward, because no window is
            // open yet.
            if (window == null) {
                return false;
            }
            // The window is shown and raised on the event thread, since handOver runs on the
            // caller's thread.
            SwingUtilities.invokeLater(() -> {
                window.setVisible(true);
                window.toFront();
            });
            return true;
        }
    }

    private final PropertyMap viewState = new PropertyMap();
    private Sizes progressView;

    /**
     * @return the view state the session's tables share (column widths, expanded rows, ...)
     */
    public PropertyMap getViewState() {
        return viewState;
    }

    /**
     * @return the session's progress view, where running tasks show their progress bars (made on first use)
     */
    public synchronized Sizes getProgressView() {
        if (progressView == null) {
            progressView = new Sizes();
        }
        return progressView;
    }

    // ---- the main frame and its views, as the settings panels reach them ----

    private static final MapLoader MAP_LOADER = new MapLoader();

    /** @return the loader of the site map the views show */
    public static MapLoader getMapLoader() {
        return MAP_LOADER;
    }

    /** @return the main window (same as {@link #getFrame()}), or null while there is none */
    public JFrame getMainFrame() {
        return getFrame();
    }

    /** Shows the views again after a setting they draw with changed. */
    public void refreshViews() {
        // Views are refreshed first, then the main window is repainted, if there is one.
        refresh(null);
        JFrame main = getFrame();
        if (main != null) {
            main.repaint();
        }
    }

    /** @return the settings the views are drawn with (the user's preferences) */
    public PropertyMap getSettings() {
        return getPreferences();
    }

    // ---- the effect the views are drawn with: the effect settings panel changes it live ----

    private volatile int effectScale = EffectSettingsPanel.DEFAULT_SCALE;
    private volatile float effectOffset = (float) EffectSettingsPanel.DEFAULT_OFFSET;
    private volatile int effectFlag;
    private volatile int effectStrength = 1;
    private volatile int effectRadius = 5;
    private volatile float effectThreshold = 10;

    public int getScale() {
        return effectScale;
    }

    /** @param refresh whether the views are shown again with the new value */
    public void setScale(int scale, boolean refresh) {
        this.effectScale = scale;
        effectChanged(refresh);
    }

    public float getOffset() {
        return effectOffset;
    }

    public void setOffset(float offset, boolean refresh) {
        this.effectOffset = offset;
        effectChanged(refresh);
    }

    public boolean isFlagEnabled() {
        // Any nonzero flag counts as on, not just 1.
        return effectFlag != 0;
    }

    /** @param flag 1 to turn the effect's flag on, 0 to turn it off */
    public void setFlag(int flag, boolean refresh) {
        this.effectFlag = flag;
        effectChanged(refresh);
    }

    public int getStrength() {
        return effectStrength;
    }

    public void setStrength(int strength, boolean refresh) {
        this.effectStrength = strength;
        effectChanged(refresh);
    }

    public int getRadius() {
        return effectRadius;
    }

    public void setRadius(int radius, boolean refresh) {
        this.effectRadius = radius;
        effectChanged(refresh);
    }

    /** @return the threshold of the effect kernel */
    public float getKernelThreshold() {
        return effectThreshold;
    }

    /** @return the threshold of the effect (the kernel's) */
    public float getThreshold() {
        return effectThreshold;
    }

    public void setThreshold(int threshold, boolean refresh) {
        // The int threshold is widened to float; for example, 12 is stored as 12.0.
        this.effectThreshold = threshold;
        effectChanged(refresh);
    }

    public void setCenter(double center, boolean refresh) {
        effectChanged(refresh);
    }

    private void effectChanged(boolean refresh) {
        if (refresh) {
            refreshViews();
        }
    }

    /**
     * Shows an item: it is opened in its own context.
     */
    public void show(Body item) {
        if (item != null && item.getAppContext() != null) {
            item.getAppContext().open(item, null, false, GameOptions.useFlagV);
        }
    }

    /**
     * Runs a task on a thread of its own.
     *
     * @param listener told when it is done (run on that thread), or null
     * @return the thread
     */
    public Thread execute(Task task, Runnable listener) {
        Thread thread = new Thread(() -> {
            // A task that is not a Runnable does nothing, and the listener then runs at once; if
            // the task throws, the thread ends and the listener never runs.
            if (task instanceof Runnable r) {
                r.run();
            }
            if (listener != null) {
                listener.run();
            }
        }, String.valueOf(task));
        // Daemon thread: a task still running never keeps the JVM from exiting.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** @return the working session of the program (its settings and its message bus) */
    public static AppContext2 getSession() {
        return AppContext2.getInstance();
    }

    // ---- synchronisation with external devices, mouse zoom (the preferences dialog) ----

    private volatile SyncHandler syncHandler;
    /**
     * Both zoom settings are read from DisplayUtil once, when the App is built; after that only
     * the setters change them.
     */
    private volatile int zoomSpeed3D = DisplayUtil.getZoomSpeed();
    private volatile boolean zoomInverted3D = DisplayUtil.isZoomInverted();

    /** @return what synchronises the external devices' folder, or null when nothing does */
    public SyncHandler getSyncHandler() {
        return syncHandler;
    }

    /** @return the folder synchronised with external devices, or null when nothing is synchronised */
    public SyncHandler.Target getSyncSource() {
        // syncHandler is read once into a local, so another thread setting it to null between the
        // check and the call changes nothing.
        SyncHandler handler = syncHandler;
        return handler == null ? null : handler.getTarget();
    }

    /** Kept nowhere here: the mouse page keeps the panel views' zoom with the preferences ({@link EnvironmentSection}). */
    public void setZoomSpeed(int zoomSpeed) {
    }

    /** As {@link #setZoomSpeed}, for the panel views' zoom direction. */
    public void setZoomInverted(boolean zoomInverted) {
    }

    public int getZoomSpeed3D() {
        return zoomSpeed3D;
    }

    /** Sets the zoom speed of the 3D views. */
    public void setZoomSpeed3D(int zoomSpeed3D) {
        this.zoomSpeed3D = zoomSpeed3D;
    }

    public boolean isZoomInverted3D() {
        return zoomInverted3D;
    }

    /** Sets whether the 3D views zoom the other way round. */
    public void setZoomInverted3D(boolean zoomInverted3D) {
        this.zoomInverted3D = zoomInverted3D;
    }

    /**
     * @return the context of the machine this application runs on; stopping it stops the application
     */
    public AppContext getHost() {
        // Every call returns a new AppContext.
        return new AppContext();
    }

    private volatile Workspace workspace;

    /**
     * Attaches the workspace of the session window to the front end (and to the program's workspaces).
     */
    public void attach(Workspace workspace) {
        this.workspace = workspace;
        // The workspace is also registered with the program's workspaces, besides becoming the one
        // getWorkspace returns.
        AppContext9.getInstance().addWorkspace(workspace);
    }

    /** @return the workspace attached last, or null */
    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * @return the settings the windows read their icons and texts from: the preferences
     */
    public PropertyMap getPropertyMap() {
        return getPreferences();
    }

    private volatile MainWindow4 mainWindow;

    /**
     * @return the schedule window of the session, or null while there is none
     */
    public MainWindow4 getMainWindow() {
        return mainWindow;
    }

    private final Options viewOptions = new Options();
    private final Document2.Project project = new Document2.Project();

    /** @return the view options of the program's tables */
    public Options getOptions() {
        return viewOptions;
    }

    /** @return the open project, which keeps its own copy of the profile entries */
    public Document2.Project getProject() {
        return project;
    }

    /**
     * @param path a path, relative to the program's data folder or absolute
     * @return the absolute path's text
     */
    public String resolve(Path path) {
        // Path.resolve returns an absolute path unchanged, so only relative paths end up under the
        // data folder.
        return AppContext2.getInstance().getDataDirectory().resolve(path).toAbsolutePath().toString();
    }

    // ---- the source of the session's items (MainWindow3) ----

    private static volatile ConnectionSource currentSource = new ConnectionSource();

    /** @return the source the session's items are read from */
    public static ConnectionSource getCurrentSource() {
        return currentSource;
    }

    /** the session's dialogs that are showing */
    private final java.util.Set<java.awt.Window> openWindows = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private final java.util.Map<java.awt.Window, java.awt.KeyEventDispatcher> keyDispatchers = new java.util.concurrent.ConcurrentHashMap<>();

    /** @param window a dialog shown; a {@link KeyEventHandler} takes the program's key events while it shows */
    public void dialogShown(java.awt.Window window) {
        addWindow(window);
        // The containsKey check keeps a dialog shown twice from getting a second dispatcher.
        if (window instanceof KeyEventHandler && !keyDispatchers.containsKey(window)) {
            java.awt.KeyEventDispatcher dispatcher = ((KeyEventHandler) window)::onKeyEvent;
            keyDispatchers.put(window, dispatcher);
            java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(dispatcher);
        }
    }

    public void dialogHidden(java.awt.Window window) {
        removeWindow(window);
        // The dispatcher is removed from the map and unregistered together; a window that never
        // got one passes through with nothing to unregister.
        java.awt.KeyEventDispatcher dispatcher = keyDispatchers.remove(window);
        if (dispatcher != null) {
            java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(dispatcher);
        }
    }

    // ---- the scene dialog (SceneDialog): the scene's path, its model listeners, table and views ----

    private final ListenerRegistry listenerRegistry = new ListenerRegistry();
    private ModelTable modelTable;
    private final java.util.List<BaseView> dialogViews = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @param path the scene file the models are read from */
    public void setPath(java.nio.file.Path path) {
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    /** @param view a view a dialog shows: it is one of the session's views until the dialog closes */
    public void registerView(BaseView view) {
        dialogViews.add(view);
        addView(view);
    }

    /** The scene dialog closed: its views leave the session. */
    public void onDialogClosed() {
        // The copy-on-write list iterates over a snapshot, so registering a view during this loop
        // does not disturb it.
        for (BaseView view : dialogViews) {
            removeView(view);
        }
        dialogViews.clear();
    }

    /** @return the table of the loaded models (made on first use) */
    public synchronized ModelTable getModelTable() {
        if (modelTable == null) {
            modelTable = new ModelTable();
        }
        return modelTable;
    }

    /** @return the rows of the loaded models */
    public javax.swing.table.TableModel getTableData() {
        return getModelTable().getModel();
    }

    /** @return the columns the models can be filtered by: the table's */
    public String[] getFilterColumns() {
        javax.swing.table.TableModel data = getTableData();
        // One name per model column; a model with no columns gives an empty array.
        String[] columns = new String[data.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = data.getColumnName(i);
        }
        return columns;
    }

    /** @param window a dialog of the session that is shown */
    public void addWindow(java.awt.Window window) {
        openWindows.add(window);
    }

    /** @param window a dialog of the session that is hidden */
    public void removeWindow(java.awt.Window window) {
        openWindows.remove(window);
    }

    private EntryManager entryManager;

    /** @return the table of the import file's entries (made on first use) */
    public synchronized EntryManager getEntryManager() {
        if (entryManager == null) {
            entryManager = new EntryManager(this, AppContext2.getInstance());
        }
        return entryManager;
    }

    /** @return the windows of the front end: its main window when it is a detached one */
    public Frames getFrameManager() {
        // Null whenever the frame is missing or is not a DetachedFrame.
        return new Frames(frame instanceof DetachedFrame ? (DetachedFrame) frame : null);
    }

    /** The windows of the front end: its detached main window, or null. */
    public record Frames(DetachedFrame getFrame) {
    }
}
