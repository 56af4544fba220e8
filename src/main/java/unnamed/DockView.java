package unnamed;

import java.awt.event.ActionEvent;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/**
 * A view of the main window that is docked with DockingFrames: a dockable with the context of the window and an
 * id. Closing it takes it out of the station it is docked in; opening it puts it back there. Its subclasses give
 * the actions of its title ({@link #createActionSource()}) and where its state is saved ({@link #getSavePath()}).
 */
public abstract class DockView extends DefaultDockable {

    private final AppContext10 context;
    private final Path id;
    /** the station the view was docked in last */
    private DockStation home;

    /**
     * @param context the context of the main window
     * @param id the id of the view
     */
    protected DockView(AppContext10 context, Path id) {
        this.context = context;
        this.id = id;
    }

    /** @return the context of the main window */
    public AppContext10 getContext() {
        return context;
    }

    /** @return the id of the view */
    public Path getId() {
        return id;
    }

    /** Gives the view its first title: the last part of its id. */
    protected void initView() {
        // The title is the last segment of the id path.
        setTitleText(id.getLastSegment());
    }

    /** @return a new, empty source of the actions shown in the view's title */
    protected DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource();
    }

    /** @return the file the view's state is saved in, or null when it has none */
    protected java.nio.file.Path getSavePath() {
        return null;
    }

    @Override
    public void setDockParent(DockStation station) {
        // The last non-null station is remembered so a closed view can return there. Undocking
        // (null) keeps the previous home.
        super.setDockParent(station);
        if (station != null) {
            home = station;
        }
    }

    /** Opens the view: it is docked again in the station it was in, and shown in front there. */
    public void open() {
        DockStation parent = getDockParent();
        // Only a view that is not docked and has a known home is dropped back. A view that was
        // never docked stays closed.
        if (parent == null && home != null) {
            home.drop(this);
            parent = home;
        }
        if (parent != null) {
            // A view that is already docked is only brought to the front.
            parent.setFrontDockable(this);
        }
    }

    /** Closes the view: it is taken out of its station. */
    public void close() {
        DockStation parent = getDockParent();
        // The view is taken out only if the station lets it be dragged. Otherwise close does
        // nothing.
        if (parent != null && parent.canDrag(this)) {
            parent.drag(this);
        }
    }

    /**
     * The action button of a view: it opens the view (again) and brings it to the front.
     *
     * @param event the button's event
     */
    protected void performAction(ActionEvent event) {
        // The event itself is ignored, and every action simply opens the view.
        open();
    }
}
