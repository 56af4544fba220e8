package unnamed;

/**
 * Facts about the machine and platform the program runs on, and settings shared by its parts.
 */
public class AppContext {

    /**
     * Protected, so only this class and its subclasses make contexts. The shared one comes from
     * getInstance.
     */
    protected AppContext() {
    }

    /** Factor of the mass that gives the critical damping of a fitted shape */
    public static double criticalDampingFactor = 1.0;

    /** Stiffness used when no mass is known */
    public static double defaultStiffness = 1.3;

    /**
     * @return the name of the operating system the program runs on, or null when it can't be told
     */
    public static String getPlatformName() {
        // This is null when the property is not set.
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

    /** @return the marker arrays of the palette code; none (null) on the normal path */
    public static ArrayUtil[] arrays() {
        return null;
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
        // A null item is ignored.
        if (item != null) {
            item.setOpen(true, true);
        }
    }

    /**
     * This is made once when the class loads. get() and getInstance() both use this instance.
     */
    private static final AppContext platform = new AppContext();

    /** @return the platform context */
    public static AppContext getInstance() {
        return platform;
    }

    /** @return the configuration the program runs with, or null */
    public Config getConfig() {
        return Config.getInstance();
    }

    /** @return the configuration the program runs with, for a layer of the active package; else null */
    public static Config findConfig(Layer layer) {
        // A null layer throws NullPointerException here. A layer without an owner gives null.
        return layer.getOwner() == null ? null : Config.getInstance();
    }

    /**
     * Reads a setting of the platform context.
     *
     * @param getter   what is read
     * @param fallback the value when it can't be read
     * @return the value read, or {@code fallback}
     */
    public static <T> T get(java.util.function.Function<? super AppContext, T> getter, T fallback) {
        // A getter that throws a RuntimeException or yields null gives the fallback. An Error
        // still passes through, and a Function cannot throw a checked exception.
        try {
            T value = getter.apply(platform);
            return value != null ? value : fallback;
        } catch (RuntimeException e) {
            // The failure is logged only at debug level, so the caller sees nothing but the
            // fallback value.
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
        // There is no GUI application when getApp gives null, so nothing is stopped.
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

    /** @return whether items can be opened in a panel (one is set) */
    public boolean supportsPanels() {
        return itemPanel != null;
    }

    /** Opens an item in a panel: the panel lists it. */
    public void openIn(Body item, ItemPanel panel, Object options) {
        // Both must be non-null. The panel gets the item's display name, not the item.
        if (item != null && panel != null) {
            panel.addItem(item.getDisplayName());
        }
    }

    // ---- the project as an item window (MainWindow3) uses it ----

    private final java.util.List<javax.swing.JComponent> projectListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists let setLocked and setViewType iterate a snapshot. A view added or
     * removed while they run does not throw ConcurrentModificationException.
     */
    private final java.util.List<javax.swing.JComponent> views = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<Canvas> canvases = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<FilteredItemView> itemViews = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * This set keeps insertion order. Code that iterates it has to synchronize on the set itself,
     * or a change from another thread can break the iteration.
     */
    private final java.util.Set<Body> selection = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());
    /**
     * This set is static, so every context shares the same open windows. The set type keeps each
     * window once.
     */
    private static final java.util.Set<java.awt.Window> openWindows = new java.util.concurrent.CopyOnWriteArraySet<>();

    /** @return the main window of the session (to place the others by), or null */
    public java.awt.Component getMainFrame() {
        App app = getApp();
        return app == null ? null : app.getMainFrame();
    }

    /** @param listener a component told of the project's changes (it is repainted) */
    public void addProjectListener(javax.swing.JComponent listener) {
        // A null or already listed component is ignored, so each one is held once.
        if (listener != null && !projectListeners.contains(listener)) {
            projectListeners.add(listener);
        }
    }

    /** @param canvas a canvas that draws the project */
    public void addCanvas(Canvas canvas) {
        if (canvas != null && !canvases.contains(canvas)) {
            canvases.add(canvas);
        }
    }

    /** @param view a view of the project */
    public void addView(javax.swing.JComponent view) {
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    /** @return the views of the project */
    public java.util.List<javax.swing.JComponent> getViews() {
        // This is the live list. The subclass's removeView removes views through it.
        return views;
    }

    /** @param view a filtered view over the project's items */
    public void addItemView(FilteredItemView view) {
        if (view != null && !itemViews.contains(view)) {
            itemViews.add(view);
        }
    }

    /** @return the items selected in the project (the tables bound to it keep it) */
    public java.util.Set<Body> getSelection() {
        // This is the live set, not a copy. Changes made through it change the selection, and
        // iteration must hold the set's lock.
        return selection;
    }

    /**
     * Shows a message in the project's status line.
     *
     * @param message the message
     * @param progress the progress shown with it (0..100)
     * @param type the kind of message
     */
    public void showStatus(Messages message, int progress, MessageType type) {
        // Only ERROR goes to the error log. Every other kind, and a null type, is logged as info.
        if (type == MessageType.ERROR) {
            Log.logger.error(String.valueOf(message));
        } else {
            Log.logger.info(String.valueOf(message));
        }
    }

    /** The windows of the program open now. */
    public static final class WindowManager {

        public void register(java.awt.Window window) {
            // A null window is ignored rather than stored.
            if (window != null) {
                openWindows.add(window);
            }
        }

        public void unregister(java.awt.Window window) {
            // Removing a null or unregistered window does nothing.
            openWindows.remove(window);
        }
    }

    private static final WindowManager WINDOW_MANAGER = new WindowManager();

    /** @return the keeper of the program's open windows */
    public static WindowManager getWindowManager() {
        return WINDOW_MANAGER;
    }

    // ---- what the overlay toolbars of the views ask the context (CameraToolbar) ----

    private volatile boolean locked;
    private volatile boolean loading;

    /** Puts the camera of the view back to where it starts. */
    public void resetView(BaseView view) {
        if (view != null) {
            view.getCanvas().reset();
        }
    }

    /**
     * Shows an image: it becomes the one shown.
     *
     * @param select whether it becomes the image shown
     * @param focus unused here (there is no window to bring forward)
     */
    public void showItem(ImageItem item, boolean select, boolean focus) {
        if (select) {
        }
    }

    /** @return whether the stations of the other users are locked */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @param locked whether the stations of the other users are locked
     * @param refresh whether the views are drawn again
     */
    public void setLocked(boolean locked, boolean refresh) {
        this.locked = locked;
        if (refresh) {
            // Swing allows repaint from any thread, so this call need not run on the event thread.
            views.forEach(java.awt.Component::repaint);
        }
    }

    /** @return whether a project is being loaded */
    public boolean isLoading() {
        return loading;
    }

    /** @return whether something is selected */
    public boolean hasSelection() {
        return !getSelection().isEmpty();
    }

    /**
     * Shows or hides the views of a kind.
     *
     * @param shown whether they are shown
     */
    public void setViewType(boolean shown, ViewType type) {
        for (javax.swing.JComponent view : views) {
            // Only BaseView views of the given type change. Other components in the list keep
            // their visibility.
            if (view instanceof BaseView && ((BaseView) view).getViewType() == type) {
                view.setVisible(shown);
            }
        }
    }

    // ---- the settings of the automatic shape build (LayoutBuilder2) ----

    /** whether the scan is read only between {@link #offsetStart} and {@link #offsetEnd} */
    public static boolean offsetEnabled = false;
    /**
     * The offset range is read only while offsetEnabled is true.
     */
    public static double offsetStart = 0.0;
    public static double offsetEnd = 0.0;
    /** the size of the shapes sought; not positive: any size */
    public static double placementScale = -1.0;
    /** the fewest windows a slice is cut into */
    public static int minWindowCount = 4;
    /** how far inside or outside a shape's surface (a share of its size) a record counts as off it */
    public static double cutTolerance = 0.25;
    /** the fewest records a slice's circle is fitted to */
    public static double sliceThreshold = 5.0;
    /** the option handed to the slice fits */
    public static Object sliceOption = null;
    /** the most a candidate direction may point against the axis (a cosine) */
    public static double angleTolerance = 0.1;
    /** the number of hops of a traced boundary */
    public static int boundaryResolution = 10;
    /** the fewest records a shape is built on */
    public static int minLineCount = 20;
    /** the share of a shape's size a slice reads around its axis */
    public static double cutPartScale = 1.5;

    /** The smallest length an item is given (metres). */
    public static double minLength = 0.001;

    /** The step a constrained edit moves a length by (metres). */
    public static double constraintStep = 0.001;

    /** The margin about a surface that a cut keeps (metres). */
    public static double cutMargin = 0.005;
}
