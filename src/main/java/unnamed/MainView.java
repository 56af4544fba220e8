package unnamed;

/**
 * The schedule window as the schedule commands ({@link ActionCommands}) see it: the {@link MainWindow4} under the
 * names those commands use for its workspace, its views and its tabs.
 */
public class MainView extends MainWindow4 {

    private static final long serialVersionUID = 1L;

    /** The step of the schedule views' vertical scroll bars. */
    public static int scrollIncrement = MainWindow4.SCROLL_INCREMENT;

    /** The filter of the files a schedule entry is exported to. */
    public static final javax.swing.filechooser.FileFilter fileFilter = MainWindow4.FIRST_FILE_FILTER;

    /**
     * @param settings the application settings
     * @param bundle the text bundle
     */
    public MainView(App settings, PropertyMap bundle) {
        super(settings, bundle);
    }

    /** @return the workspace of the schedule */
    public Workspace getWorkspace() {
        // These getters only rename MainWindow4's accessors and return just what the parent
        // returns.
        return getController();
    }

    /** @return what applies the state of an entry to the schedule */
    public ReminderService getStateController() {
        return getStatsTracker();
    }

    /** @return the timeline view of the schedule */
    public PreviewPanel getPreviewPanel() {
        return getSummaryPanel();
    }

    /** @return the index of each tab by key */
    public java.util.HashMap<String, Integer> getTabIndexMap() {
        return getTabIndexes();
    }

    /** @return the tabs of the window */
    public javax.swing.JTabbedPane getTabs() {
        return getTabbedPane();
    }
}
