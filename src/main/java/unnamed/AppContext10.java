package unnamed;

import javax.swing.JFrame;

/**
 * The context of the program's main window: its frame, the session settings it works with and the registry of
 * the dialogs open over it. Dialogs and panels take it to reach their owner.
 */
public class AppContext10 extends AppContext {

    /**
     * The frame may be null. Every method here that uses it checks it first.
     */
    private final JFrame frame;
    private final AppContext3 settings;
    private final DialogRegistry manager;

    /**
     * @param frame the main window
     * @param settings the session settings
     */
    public AppContext10(JFrame frame, AppContext3 settings) {
        this.frame = frame;
        this.settings = settings;
        // The registry is made with the same frame, so the dialogs it keeps belong to this main
        // window.
        this.manager = new DialogRegistry(frame);
    }

    /** @return the main window */
    public JFrame getFrame() {
        return frame;
    }

    /** @return the session settings */
    public AppContext3 getSettings() {
        return settings;
    }

    /** @return the registry of the dialogs open over the main window */
    public DialogRegistry getManager() {
        return manager;
    }

    private final SessionAccessor sessionAccessor = new SessionAccessor();
    /**
     * Volatile, so values set by readState on a loading thread are seen by the thread that paints.
     */
    private volatile boolean guidesEnabled = true;
    private volatile boolean guidesVisible = true;

    /** @return the working session of the program */
    public AppContext2 getSession() {
        return AppContext2.getInstance();
    }

    /** @return the main window (what the dialogs are placed over) */
    public java.awt.Component getMainWindow() {
        return frame;
    }

    /** @return the access to the page editor of the main window */
    public SessionAccessor getSessionAccessor() {
        return sessionAccessor;
    }

    /** Turns the guides of the views on or off; the main window is repainted. */
    public void setGuidesEnabled(boolean enabled) {
        this.guidesEnabled = enabled;
        if (frame != null) {
            frame.repaint();
        }
    }

    /** Shows or hides the guides of the views; the main window is repainted. */
    public void setGuidesVisible(boolean visible) {
        this.guidesVisible = visible;
        if (frame != null) {
            frame.repaint();
        }
    }

    /** @return the GUI front end the main window belongs to, or null while there is none */
    public App getApp() {
        return App.getInstance();
    }

    /** @return the program's folders and kept settings */
    public AppContext2 getEnvironment() {
        return AppContext2.getInstance();
    }

    /**
     * A shared zero-length array, never null. With no elements there is nothing a caller can
     * change in it.
     */
    private static final int[] FLAGS = new int[0];

    /**
     * @return the flags of the main window's context; never null while the program runs (the detached windows
     *         then take their normal path)
     */
    public static int[] getFlags() {
        return FLAGS;
    }

    /**
     * Shows the main window's views again (after the group browser changed what they show).
     */
    public void refresh() {
        java.awt.Component main = getMainWindow();
        if (main != null) {
            main.repaint();
        }
    }
    /**
     * Writes the data of the working session (its scale, height, depth, offset and view scale), as
     * {@link #readData} reads it back.
     *
     * @param out the stream
     * @throws java.io.IOException when it can't be written
     */
    public void writeData(java.io.DataOutputStream out) throws java.io.IOException {
        // The layout is five doubles of 8 bytes each, 40 bytes in all, in this order. readData
        // reads them back in the same order, so both methods must change together.
        AppContext2 session = getSession();
        out.writeDouble(session.getScale());
        out.writeDouble(session.getHeight());
        out.writeDouble(session.getDepth());
        out.writeDouble(session.getOffset());
        out.writeDouble(session.getViewScale());
        // Flushing pushes the bytes down the stream. The stream stays open, and the caller closes
        // it.
        out.flush();
    }

    /**
     * Reads the data of the working session that {@link #writeData} wrote.
     *
     * @param in       the stream
     * @param progress told what was read, or null
     * @throws java.io.IOException when it can't be read
     */
    public void readData(java.io.InputStream in, java.util.function.Consumer<String> progress) throws java.io.IOException {
        // The wrapper is not closed, so the caller keeps ownership of the stream. If the stream
        // ends before all 40 bytes, EOFException is thrown and the values read until then are
        // already set on the session.
        java.io.DataInputStream data = new java.io.DataInputStream(in);
        AppContext2 session = getSession();
        // false keeps a load from logging every value it restores.
        session.setScale(data.readDouble(), false);
        session.setHeight(data.readDouble(), false);
        session.setDepth(data.readDouble(), false);
        session.setOffset(data.readDouble(), false);
        session.setViewScale(data.readDouble(), false);
        if (progress != null) {
            progress.accept("data");
        }
    }

    /**
     * Writes the state of the main window's views (whether the guides are on and shown), as {@link #readState}
     * reads it back.
     *
     * @param out the stream
     * @throws java.io.IOException when it can't be written
     */
    public void writeState(java.io.DataOutputStream out) throws java.io.IOException {
        // Two booleans, one byte each. readState expects exactly these two, in this order.
        out.writeBoolean(guidesEnabled);
        out.writeBoolean(guidesVisible);
        out.flush();
    }

    /**
     * Reads the state that {@link #writeState} wrote; the views take it when the load is finished.
     *
     * @param in       the stream
     * @param progress told what was read, or null
     * @param version  the version of the state written (0: the current one)
     * @throws java.io.IOException when it can't be read
     */
    public void readState(java.io.InputStream in, java.util.function.Consumer<String> progress, int version)
            throws java.io.IOException {
        java.io.DataInputStream data = new java.io.DataInputStream(in);
        // The views are not repainted here. finishLoad repaints once the whole load is done.
        this.guidesEnabled = data.readBoolean();
        this.guidesVisible = data.readBoolean();
        if (progress != null) {
            progress.accept("state");
        }
    }

    /** Ends a load: the main window shows the state read. */
    public void finishLoad() {
        if (frame != null) {
            frame.repaint();
        }
    }

    /** @return what loads the project part of a saved session: the session settings */
    public AppContext3 getLoader() {
        // A context built without settings falls back to the shared ones.
        return settings != null ? settings : AppContext3.getInstance();
    }

    /**
     * Runs a command through the program's front end ({@link AppContext7#execute}); without a front end a task
     * given as the value is run here.
     *
     * @param command the command
     * @param value the task or value of the command
     */
    public void execute(Command command, Object value) {
        // The conditional is assigned to AppContext7, so App is an AppContext7. The shared front
        // end is used only when getApp gives null.
        AppContext7 front = getApp() != null ? getApp() : AppContext7.getInstance();
        if (front != null) {
            // With a front end, a Runnable value goes to it and is not run here.
            front.execute(command, value);
        } else if (value instanceof Runnable) {
            ((Runnable) value).run();
        }
    }

    /**
     * Shows an item in the main window.
     *
     * @param item the item
     * @param select whether it becomes the item shown
     * @param focus whether the main window comes to the front
     */
    public void showItem(ImageItem item, boolean select, boolean focus) {
        if (select) {
        }
        if (focus && frame != null) {
            frame.toFront();
        }
    }

    /** the size of the entries in the views: 16 (compact), 32 (standard) or 48 (full) */
    private int viewMode = AppContext3.getStoredViewMode();

    /** @return the size of the entries in the views: 16 (compact), 32 (standard) or 48 (full) */
    public int getViewMode() {
        return viewMode;
    }

    /**
     * Any int is kept, and nothing is laid out here. Call rebuild after a change.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /** Applies the look and feel kept in the settings when another one is in use. */
    public void reloadTheme() {
        String name = AppContext2.getLookAndFeelName();
        // An empty name means none is stored, so the look and feel in use stays. An equal name is
        // not applied a second time.
        if (!name.isEmpty() && !name.equals(ConfigLoader2.getThemeName())) {
            ConfigLoader2.applyLookAndFeelName(name);
        }
    }

    /** Lays the main window out again (after the size of its entries changed). */
    public void rebuild() {
        if (frame != null) {
            // invalidate marks the content pane so validate lays it out again. validate alone
            // skips a tree it still counts as valid.
            frame.getContentPane().invalidate();
            frame.validate();
        }
    }

    /** Repaints the main window and the views. */
    public void refreshUi() {
        if (frame != null) {
            frame.repaint();
        }
        App app = App.getInstance();
        if (app != null) {
            app.refreshViews();
        }
    }

    /** @return the main window when it is a detached window, else null (dialogs then centre on the screen) */
    public DetachedFrame getOwnerFrame() {
        // instanceof is false for a null frame, so that case gives null too.
        return frame instanceof DetachedFrame ? (DetachedFrame) frame : null;
    }

    // ---- the editing mode of the 3D view (picked on the mode toolbar, RadioOptionsPanel) ----

    /** the mode of the 3D view when no other is picked */
    public static final int DEFAULT_MODE = 0;

    private volatile boolean readOnlyMode;
    private volatile boolean extendedMode;

    /** @return whether the window only shows (its toolbars then offer the modes that change nothing) */
    public boolean isReadOnlyMode() {
        return readOnlyMode;
    }

    /** @return whether the extended modes are offered */
    public boolean isExtendedMode() {
        return extendedMode;
    }

    /** Runs a command (see {@link #execute}). */
    public void runCommand(Command command, Object value) {
        execute(command, value);
    }

    /** @return the mode of the 3D view when no other is picked */
    public int getDefaultMode() {
        return DEFAULT_MODE;
    }

    /** @param mode the mode of the 3D view (no extra data) */
    public void setMode(int mode) {
    }

    /**
     * Picks a mode of the 3D view, unless the window is busy.
     *
     * @param mode the mode
     * @param extra the mode's extra data, or null
     * @return whether it was picked
     */
    public boolean selectMode(int mode, String extra) {
        // A busy window refuses the mode before anything else is done.
        if (isBusy()) {
            return false;
        }
        return true;
    }

    /** @return the object being worked on in the 3D view (the transform's selected node), or null */
    public ActiveState getActiveState() {
        TransformConstraints constraints = TransformConstraints.getInstance();
        return constraints != null ? constraints.getSelectedNode() : null;
    }

    /** @return whether the window is busy with a task (modes are then not changed) */
    public boolean isBusy() {
        return false;
    }

    // ---- the scene of the 3D view docked in the window (ViewPanel): its listeners, docked panels, settings ----

    private final java.util.List<SceneListener> sceneListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.Set<BaseDockable> openPanels = java.util.concurrent.ConcurrentHashMap.newKeySet();
    private SettingsDialog2 settingsDialog;

    /** @return whether the 3D view is offered (the edition's feature) */
    public boolean isViewEnabled() {
        return FeatureFlags2.view3D.isEnabled();
    }

    /** @return the highest detail the machine allows the scene to be drawn at */
    public Quality getQuality() {
        // When no cap is known, VERY_LOW is used.
        return Settings6.detailCap != null ? Settings6.detailCap : Quality.VERY_LOW;
    }

    /** Runs a command ({@link #execute}) and tells the scene's listeners. */
    public void sendCommand(Command command, Object value) {
        // The command runs first and the listeners are told afterwards. If execute throws, no
        // listener hears of the command.
        execute(command, value);
        for (SceneListener listener : sceneListeners) {
            listener.onSceneCommand(command, value);
        }
    }

    public void removeView(javax.swing.JComponent view) {
        // This removes from the live list that AppContext.getViews returns.
        getViews().remove(view);
    }

    public void addListener(SceneListener listener) {
        if (listener != null && !sceneListeners.contains(listener)) {
            sceneListeners.add(listener);
        }
    }

    public void removeListener(SceneListener listener) {
        sceneListeners.remove(listener);
    }

    /** @return the settings dialog of the window (made on first use) */
    public synchronized SettingsDialog2 getSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new SettingsDialog2(frame, this);
        }
        return settingsDialog;
    }

    /** Keeps whether a docked panel is open. */
    public void setPanelOpen(BaseDockable panel, boolean open) {
        if (open) {
            // The set is a ConcurrentHashMap key set, so a null panel throws NullPointerException.
            openPanels.add(panel);
        } else {
            openPanels.remove(panel);
        }
    }

    /** @return whether the item panel of the window is shown */
    public boolean isItemPanelShown() {
        return Preferences.isItemPanelShown();
    }
}
