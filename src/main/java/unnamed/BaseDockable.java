package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import bibliothek.util.Path;

/**
 * A docked panel of the main window that shows a view: it is docked ({@link #dock()}) when it may be shown, and
 * undocked ({@link #undock()}); the main window keeps which panels are open.
 */
public abstract class BaseDockable extends DockView {

    /**
     * @param context the context of the main window
     * @param id the id of the panel
     */
    protected BaseDockable(AppContext10 context, Path id) {
        // The context and id go straight to DockView; the panel's title comes from the last
        // segment of this id.
        super(context, id);
    }

    /** Gives the panel its first title. */
    protected void initialize() {
        initView();
        // The view is set up before the panel is handed to Preferences, so Preferences never sees
        // it without its view.
        Preferences.addPanel(this);
    }

    /** @return the scene the panel shows: the main window's */
    public AppContext10 getScene() {
        // This returns the same context as getDockManager: the scene and the dock manager are one
        // object here.
        return getContext();
    }

    /** @return what keeps the docked panels and the dialogs of the main window */
    public AppContext10 getDockManager() {
        return getContext();
    }

    /** @return the view the panel shows */
    public abstract BaseView getBaseView();

    /** @return the component the panel shows */
    public abstract Component getDisplayComponent();

    /** @return the panel's title without its state */
    public String getPlainTitle() {
        // The last segment of the id path, with no state added.
        return getId().getLastSegment();
    }

    /** Shows the panel: it is docked again where it was. */
    public void showPanel() {
        open();
    }

    /**
     * Closes the panel with no checks, unlike dock.
     */
    public void hidePanel() {
        close();
    }

    /**
     * Docks the panel, when it may be shown.
     *
     * @return whether it may be
     */
    public boolean dock() {
        // A subclass may refuse through either check; both default to true. On refusal the reason
        // is logged at info level and the panel stays as it was.
        if (!canOpen() || !canShow()) {
            Log.logger.info(getUnavailableReason());
            return false;
        }
        showPanel();
        return true;
    }

    /**
     * Undocking is never refused: it always hides the panel.
     */
    public void undock() {
        hidePanel();
    }

    /** @return whether the panel may be shown now */
    protected boolean canShow() {
        return true;
    }

    /** @return whether the panel may be opened */
    protected boolean canOpen() {
        return true;
    }

    /** @return why the panel can't be shown */
    protected String getUnavailableReason() {
        // By default the reason is just the plain title.
        return getPlainTitle();
    }

    /** @return the file the panel's state is kept in, or null */
    protected java.nio.file.Path getResourcePath() {
        return null;
    }

    @Override
    protected java.nio.file.Path getSavePath() {
        // The save path is whatever getResourcePath gives, which is null unless a subclass
        // overrides it.
        return getResourcePath();
    }

    /** The panel's handler button: it opens the panel (again) and brings it to the front. */
    protected void handleAction(ActionEvent event) {
        performAction(event);
    }

    /** Shows the panel's title again (its state changed). */
    public void updateState() {
        // Reads the title again so a change of the panel's state shows in its tab.
        setTitleText(getTitleText());
    }
}
