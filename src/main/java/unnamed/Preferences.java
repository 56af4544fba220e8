package unnamed;

/**
 * The user's view preferences and the context they are kept for.
 */
public final class Preferences {

    private static final Preferences INSTANCE = new Preferences();

    /**
     * ConcurrentHashMap allows no null keys, so getValue(null) throws instead of returning the
     * default.
     */
    private final java.util.Map<String, Object> values = new java.util.concurrent.ConcurrentHashMap<>();

    private Preferences() {
    }

    /** @return the preferences */
    public static Preferences getInstance() {
        return INSTANCE;
    }

    /** @return the file the preferences are kept in: none, they are kept in memory (null) */
    public String getPath() {
        return null;
    }

    /**
     * @param key the preference's name
     * @return the preference's value; a preference never set is an empty list
     */
    public Object getValue(String key) {
        // A key never set gives an empty list rather than null, so check the value's type before
        // casting it.
        return values.getOrDefault(key, java.util.Collections.emptyList());
    }

    /** @return the front end the preferences belong to (the one whose commands the toolbars run), or null */
    public static AppContext7 getContext() {
        return AppContext7.getInstance();
    }

    /** A stored setting: its name and value. */
    public static final class Item {

        private final String name;
        private final String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }

        /** @return the setting as a report line: its name and value */
        public String getValue() {
            return name + " = " + value;
        }
    }

    // ---- the docked 3D views, the item panel and the mode the view toolbar switches ----

    private static final java.util.List<BaseDockable> panels = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lists: the loops in getViews and applyDockLayout run over a snapshot, so
     * panels added meanwhile don't break them.
     */
    private static final java.util.List<String> dockLayout = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static volatile boolean itemPanelShown = true;

    /** @param panel a docked panel of the main window */
    public static void addPanel(BaseDockable panel) {
        // A null panel, or one already added, is ignored.
        if (panel != null && !panels.contains(panel)) {
            panels.add(panel);
        }
    }

    /** @return the docked 3D views of the main window, in the order they were made */
    public static java.util.List<ViewPanel> getViews() {
        // A new list on each call, in the order panels were added. Docked panels that aren't views
        // are left out.
        java.util.List<ViewPanel> views = new java.util.ArrayList<>();
        for (BaseDockable panel : panels) {
            if (panel instanceof ViewPanel) {
                views.add((ViewPanel) panel);
            }
        }
        return views;
    }

    public static ViewPanel getView(int index) {
        // The index counts views only, not all panels. An index out of range throws
        // IndexOutOfBoundsException.
        return getViews().get(index);
    }

    /** @return the ids of the views docked when the layout was kept ({@link #applyDockLayout}) */
    public static java.util.List<String> getDockLayout() {
        return new java.util.ArrayList<>(dockLayout);
    }

    /** Docks the views whose ids the layout holds, and keeps it. */
    public static void applyDockLayout(java.util.List<String> layout) {
        // The whole layout is kept, including ids with no view. Only listed views without a dock
        // parent are docked. Views not listed are left as they are.
        dockLayout.clear();
        dockLayout.addAll(layout);
        for (ViewPanel view : getViews()) {
            if (layout.contains(view.getId().toString()) && view.getDockParent() == null) {
                view.dock();
            }
        }
    }

    /** Shows or hides the item panel of the main window. */
    public static void toggleItemPanel() {
        // The flag flips even when there is no item panel, so isItemPanelShown keeps following the
        // toggles.
        itemPanelShown = !itemPanelShown;
        ItemPanel panel = AppContext.getInstance().getItemPanel();
        if (panel != null) {
            panel.setVisible(itemPanelShown);
        }
    }

    public static boolean isItemPanelShown() {
        return itemPanelShown;
    }

    /** @return the session of the front end (the options it shows, whether it is unlocked) */
    public static AppContext7 getSession() {
        // The same object as getContext.
        return getContext();
    }

    /** @param subdivision whether the main window shows its panes subdivided (the view toolbar's mode) */
    public static void setMode(boolean subdivision) {
    }
}
