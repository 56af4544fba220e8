package unnamed;

import geometry.Vector3;
import geometry.Vector3d;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jogamp.java3d.BranchGroup;

/**
 * A view of the scene in a window: a panel around a 3D {@link Canvas}. It keeps the view's kind, its navigation
 * settings (rotation, zoom, pan, selection, camera action, navigation mode), whether it is the active view and
 * whether it is linked to the others, its editor's selection and tool, and the commands it runs. Other views can
 * draw something of it into their scenes ({@link #buildBranchGroup}); {@link #refreshRepresentations()} asks the
 * other views of the window for that.
 */
public abstract class BaseView extends JPanel {

    private static final long serialVersionUID = 1L;

    /** the active view of the program */
    private static volatile BaseView activeView;

    /** the canvas the view draws in */
    protected final Canvas viewer;
    /** the window the view is shown in, or null */
    protected final MainWindow application;
    /** how the view is set up */
    protected ViewConfig config = ViewConfig.AUTOMATIC;
    /** what a drag does to the camera */
    protected CameraAction cameraAction = CameraAction.CHANGE_CAMERA_ORIENTATION;
    /** whether the camera follows the other linked views */
    protected boolean linked;
    /** whether the highlight marker is drawn with the camera of this view in the others */
    protected boolean highlightCamera;

    private final ViewType viewType;
    private boolean minimized;
    private JComponent toolbar;
    private Selection2 selected;
    private String preference = "";
    private String displayUnits = "";
    /**
     * One Mesh is reused: getPlacement overwrites it and returns the same instance on each call.
     */
    private final Mesh placement = new Mesh();
    private final ViewCommands commands = new ViewCommands();
    /**
     * Copy-on-write, so a listener may be added or removed while fireEvent walks the list.
     */
    private final List<Consumer<MouseEventType>> eventListeners = new CopyOnWriteArrayList<>();
    /** what the other views drew into this one, by view */
    private final Map<BaseView, BranchGroup> representations = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * @param window the window the view is shown in, or null
     * @param standalone whether the view stands alone (not in a window's layout)
     * @param multiViewStyle whether the view is one of several shown together
     * @param type the kind of view
     */
    protected BaseView(MainWindow window, boolean standalone, boolean multiViewStyle, ViewType type) {
        super(new BorderLayout());
        this.application = window;
        this.viewType = type;
        this.viewer = new Canvas();
        // A small minimum size lets the layout shrink the canvas, which would otherwise hold the
        // panel at its own size.
        this.viewer.setMinimumSize(new Dimension(10, 10));
        this.viewer.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                // The popup trigger is checked on both press and release, because platforms differ
                // on which of the two events carries it.
                if (e.isPopupTrigger()) {
                    showContextMenu(e.getPoint());
                }
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showContextMenu(e.getPoint());
                }
            }
        });
        // This runs inside the base constructor, so the window gets the view before any subclass
        // constructor has set its fields.
        if (window != null) {
            window.addView(this);
        }
        // The drop target attaches to this panel and is active at once (true).
        new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
            @Override
            public void drop(DropTargetDropEvent event) {
                // The drop is accepted before handleDrop runs; dropComplete then reports whether
                // it was really taken.
                event.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                event.dropComplete(handleDrop(event));
            }
        }, true);
    }

    /** A flag the dialogs read: not null while the program runs normally. */
    public static String getTag() {
        return "";
    }

    /** @return the canvas of the view */
    public Canvas getCanvas() {
        return viewer;
    }

    /** @return the window the view is shown in, or null */
    public MainWindow getApplication() {
        return application;
    }

    /** @return the kind of view */
    public ViewType getViewType() {
        return viewType;
    }

    /**
     * Whether this view draws something of itself into {@code view}.
     *
     * @param view another view
     * @return true for another 3D view
     */
    public boolean accepts(BaseView view) {
        // Never itself or null: a view draws only into other 3D views.
        return view != null && view != this && view.getViewType() == ViewType.VIEW3D;
    }

    /**
     * Builds what this view draws into {@code view}.
     *
     * @param view the view drawn into
     * @param old what was built before, or null
     * @return the group to draw, or null for nothing
     */
    public BranchGroup buildBranchGroup(BaseView view, BranchGroup old) {
        return null;
    }

    /**
     * Asks the other views of the window for what they draw into this one and puts it into the scene.
     */
    public void refreshRepresentations() {
        // Without a window there are no other views to ask.
        if (application == null) {
            return;
        }
        application.forEachView(other -> {
            // A view never draws into itself.
            if (other == this) {
                return;
            }
            // The old entry is removed first, so a view that now builds nothing leaves no entry
            // behind.
            BranchGroup old = representations.remove(other);
            BranchGroup built = null;
            try {
                // A view whose builder throws is logged at debug level and treated as building
                // nothing. Its old group is then taken out, and the other views are still asked.
                built = other.buildBranchGroup(this, old);
            } catch (RuntimeException e) {
                Log.logger.debug(Log.stackTrace(e));
            }
            // The old group leaves the scene only when it was replaced; a group that is returned
            // again stays in the scene and is not added twice.
            if (old != null && old != built) {
                viewer.removeContent(old);
            }
            if (built != null) {
                if (built != old) {
                    viewer.addContent(built);
                }
                representations.put(other, built);
            }
        }, true);
    }

    /**
     * Tells the view's listeners about an event; a change of orientation also refreshes what the other views draw
     * into this one.
     */
    public void fireEvent(MouseEventType type) {
        // Representations are refreshed before the listeners run, so the listeners already see the
        // updated scene.
        if (type == MouseEventType.EVT_TYPE_ORIENT_CHANGE) {
            refreshRepresentations();
        }
        for (Consumer<MouseEventType> listener : eventListeners) {
            listener.accept(type);
        }
    }

    /** @return true when this is the active view of the program */
    public boolean isActiveView() {
        return activeView == this;
    }

    /**
     * Makes this the active view, when it may be activated.
     *
     * @return true when it is the active view now
     */
    public boolean activate() {
        // A new counter is made for each attempt; a refused view leaves the active view as it was.
        if (!canActivate(new IdCounter())) {
            return false;
        }
        // Replaces the previous active view; the previous one is not told.
        activeView = this;
        return true;
    }

    /**
     * @param counter the counter of the views
     * @return true when the view may become the active one: when it is enabled
     */
    protected boolean canActivate(IdCounter counter) {
        return isViewEnabled();
    }

    /** @return the active view of the program, or null */
    public static BaseView getActiveView() {
        return activeView;
    }

    /** Makes this the active view, or stops it being the active one. */
    public void setViewActive(boolean active) {
        if (active) {
            activate();
        } else if (activeView == this) {
            activeView = null;
        }
    }

    /** @return whether the view is enabled */
    public boolean isViewEnabled() {
        return true;
    }

    /** @return the view's name */
    public String getViewName() {
        return "";
    }

    /** @return the view's title */
    public String getViewTitle() {
        return getViewName();
    }

    /** @return the up direction of the view's scene */
    public Vector3d getUpVector() {
        // +Z is up.
        return new Vector3d(0.0, 0.0, 1.0);
    }

    /** @return the projection of the camera */
    public ProjectionType getProjection() {
        return viewer.getProjection();
    }

    public void setProjection(ProjectionType type) {
        viewer.setProjection(type);
    }

    /** @return true while the view is minimized */
    public boolean isMinimized() {
        return minimized;
    }

    public void setStandalone(boolean standalone) {
    }

    /** @param value the view's option (its meaning is the view kind's) */
    public void setOption(Boolean value) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setSelectionEnabled(boolean enabled) {
    }

    public void setCameraAction(CameraAction action) {
        cameraAction = action;
    }

    /**
     * Applies a navigation mode to the camera: walking keeps the camera's up direction vertical.
     */
    protected void applyNavigationMode(NavigationMode mode) {
    }

    /** Places the camera again and redraws the view. */
    public void updateView() {
        viewer.updateView();
        repaint();
    }

    /** @return the entries of the view's toolbar */
    protected List<ToolMode> getToolbarItems() {
        return new ArrayList<>();
    }

    /** @return the view's toolbar, or null */
    public JComponent getToolbar() {
        return toolbar;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    /**
     * Sets the view's state as it was saved.
     *
     * @param state the state's text
     * @param notify tell the view's listeners (as a change of orientation)
     */
    public void applyState(String state, boolean notify) {
        // The state text is not read here. With notify, listeners are told of a change of
        // orientation, which also refreshes the representations.
        if (notify) {
            fireEvent(MouseEventType.EVT_TYPE_ORIENT_CHANGE);
        }
    }

    /** @return true when the view has the property */
    public boolean hasProperty(String key) {
        return false;
    }

    /**
     * @param context where the mouse was used
     * @return the entries of the view's context menu, or null for none
     */
    public List<MenuEntry> getContextMenu(MouseContext context) {
        return null;
    }

    /**
     * Shows the view's context menu ({@link #getContextMenu}) at a point of its canvas.
     *
     * @return the menu shown, or null when it has no entries
     */
    public javax.swing.JPopupMenu showContextMenu(java.awt.Point point) {
        List<MenuEntry> entries = getContextMenu(new MouseContext(this, point));
        // A null or empty menu shows nothing and returns null.
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        MenuModel model = new MenuModel();
        model.setOptionFlag(false);
        model.setEntries(entries);
        javax.swing.JPopupMenu popup = model.createPopupMenu();
        // Heavyweight, so the popup is drawn above the heavyweight 3D canvas instead of behind it.
        popup.setLightWeightPopupEnabled(false);
        popup.show(viewer, point.x, point.y);
        return popup;
    }

    /**
     * Turns the camera to a place, or shows an object.
     *
     * @param place the place
     * @param object the object to show whole, or null
     * @param reverseEye unused here
     */
    protected void focusOn(Vector3 place, DisplayTarget object, boolean reverseEye) {
        if (object != null) {
            // An object to show takes precedence over a place; with both null the camera is left
            // as it is.
            viewer.showObject(object.getPosition(), object.getBounds(), false);
        } else if (place != null) {
            viewer.setTarget(place, null);
        }
    }

    /**
     * Handles what was dropped on the view.
     *
     * @return true when it was taken
     */
    protected boolean handleDrop(DropTargetDropEvent event) {
        return false;
    }

    /**
     * @return the placement of the view's camera in the scene (at the eye, looking at the target)
     */
    public Mesh getPlacement() {
        // The vectors are filled in by the canvas; these are only containers.
        org.jogamp.vecmath.Vector3d back = new org.jogamp.vecmath.Vector3d();
        Vector3 target = new Vector3();
        org.jogamp.vecmath.Vector3d up = new org.jogamp.vecmath.Vector3d();
        Vector3 eye = new Vector3();
        viewer.getCameraVectors(back, target, up, eye);
        placement.setPosition(eye);
        // Negating back gives the direction the camera looks in, which the orientation is set
        // from.
        back.negate();
        placement.setOrientation(back, up, false, false);
        return placement;
    }

    /** @return the commands the view runs */
    public ViewCommands getCommands() {
        return commands;
    }

    /** @return the text of the user's preference the view shows */
    public String getPreference() {
        return preference;
    }

    /** @return the units the view shows lengths in */
    public String getDisplayUnits() {
        return displayUnits;
    }

    /** @return the component the user edits the scene in: the view itself */
    public BaseView getEditor() {
        return this;
    }

    /** @return what is selected in the view's editor, or null */
    public Selection2 getSelected() {
        return selected;
    }

    public void setSelected(Selection2 selected) {
        this.selected = selected;
    }

    public void setTool(Tool tool) {
    }

    /**
     * Sets the size the view asks for.
     */
    public void setExtent(int width, int height) {
        // revalidate makes the layout pick up the new preferred size.
        setPreferredSize(new Dimension(width, height));
        revalidate();
    }

    /**
     * Shows (or hides) every layer of the view.
     */
    public void setAllVisible(boolean visible) {
        // Only true changes layers; false just redraws the view as it is.
        if (visible) {
            viewer.showAllLayers();
        }
        updateView();
    }

    /** @param interactive whether the user may move the camera */
    public void setInteractive(boolean interactive) {
        viewer.setInteractive(interactive);
    }

    /** Whether the views wait for the display's vertical sync (read by the graphics settings, {@link Settings6}). */
    public static boolean vSync = false;

    /** @param speed the speed the view animates at (at least 1) */
    public void setSpeed(int speed) {
    }

    /** @param paused whether the view's animation is paused */
    public void setPaused(boolean paused) {
    }

    /**
     * Flags the view as to be drawn again with the settings changed; with true it is updated and repainted now.
     *
     * @param needsUpdate whether the view has to be drawn again
     */
    public void setNeedsUpdate(boolean needsUpdate) {
        // False changes nothing here.
        if (needsUpdate) {
            updateView();
        }
    }

    /**
     * @return the view whose content this view shows: itself
     */
    public BaseView getModel() {
        return this;
    }

    private final EntryProvider entryProvider = new EntryProvider();

    /**
     * @return what the view tells about a package
     */
    public EntryProvider getEntryProvider() {
        return entryProvider;
    }

    /**
     * @return the canvas that shows the view's scene (its root group takes what is added to the scene)
     */
    public Canvas getScene() {
        return viewer;
    }

    private volatile PickResult pickResult;

    /** @return what picking with the mouse in the view gives now, or null while nothing is picked */
    public PickResult getPickResult() {
        return pickResult;
    }

    /**
     * @param target an object of the scene
     * @return whether the view shows it (it is visible in views of this kind)
     */
    public boolean accepts(DisplayTarget target) {
        return target != null && target.isVisibleIn(getViewType());
    }

    /**
     * Picks the scene at a pixel of the view: the ray from the eye through it.
     *
     * @param ignoreHidden whether hidden shapes are passed through
     * @return the closest hit, or null
     */
    public HitResult pick(int x, int y, app.image.FrameStyle style, boolean all, boolean snap, int flags,
            boolean ignoreHidden) {
        // Without a camera canvas nothing can be picked. The ray starts at the eye and goes
        // through the pixel (x, y).
        Canvas canvas = getCamera();
        return canvas == null ? null
                : canvas.pick(new PickRay(canvas.getEyePosition(), canvas.pickDirection(x, y)), 0, all, flags,
                        ignoreHidden);
    }

    /** @return the canvas that holds the view's camera */
    public Canvas getCamera() {
        return viewer;
    }

    // ---- the bars drawn over the view (CameraToolbar) and what their buttons do ----

    private final List<g.OverlayBar> overlays = new CopyOnWriteArrayList<>();
    private boolean overlayInput;

    /**
     * Shows a bar over the view: it is drawn after each frame and takes the mouse events that fall on it.
     */
    public void addOverlay(g.OverlayBar overlay) {
        // A bar already shown is not added twice.
        if (!overlays.contains(overlay)) {
            overlays.add(overlay);
        }
        // The mouse and render listeners are installed once per view, on the first overlay. They
        // stay installed after the bars are removed; the render listener then skips drawing
        // because the list is empty.
        if (!overlayInput) {
            overlayInput = true;
            java.awt.event.MouseAdapter input = new java.awt.event.MouseAdapter() {
                @Override
                public void mousePressed(java.awt.event.MouseEvent e) {
                    dispatchToOverlays(MouseEventType.EVT_TYPE_MOUSE_PRESSED, e);
                }

                @Override
                public void mouseReleased(java.awt.event.MouseEvent e) {
                    dispatchToOverlays(MouseEventType.EVT_TYPE_MOUSE_RELEASED, e);
                }
            };
            viewer.addMouseListener(input);
            viewer.addRenderListener(phase -> {
                // Bars are drawn only after a frame is rendered, only on screen and only when
                // there are bars; inactive bars are skipped.
                if (phase == IdCounter.POST_RENDER && !overlays.isEmpty() && !viewer.isOffScreen()) {
                    org.jogamp.java3d.J3DGraphics2D g = viewer.getGraphics2D();
                    for (g.OverlayBar bar : overlays) {
                        if (bar.isActive()) {
                            bar.paint(g, viewer.getSize());
                        }
                    }
                    // Flushes the 2D drawing onto the frame without waiting for it to finish.
                    g.flush(false);
                }
                return false;
            });
        }
    }

    public void removeOverlay(g.OverlayBar overlay) {
        overlays.remove(overlay);
    }

    private void dispatchToOverlays(MouseEventType type, java.awt.event.MouseEvent e) {
        for (g.OverlayBar bar : overlays) {
            // The first bar that takes the event consumes it, and the bars added after it do not
            // see it, so the order of adding decides.
            if (bar.dispatch(type, e.getPoint(), viewer.getSize())) {
                e.consume();
                return;
            }
        }
    }

    /** Turns the camera to look at the centre it turns around from a side, keeping its distance. */
    public void setViewDirection(ViewDirection direction) {
        Vector3 center = viewer.getRotationCenter();
        org.jogamp.vecmath.Vector3d toEye = direction.toEye();
        // The eye stays as far from the centre as before. For example, with a distance of 5 and a
        // unit direction (0, -1, 0), the eye goes to centre + (0, -5, 0).
        toEye.scale(viewer.getDistance());
        Vector3 eye = new Vector3(center);
        eye.add(toEye);
        viewer.setCamera(eye, null, center, null, false, true);
    }

    /** Builds again what the other views draw into this one. */
    public void reload() {
        refreshRepresentations();
    }

    /** Places the camera again and redraws the view. */
    public void refresh() {
        updateView();
    }

    /** @return the image selected in the view, or null: a plain view selects none */
    public ImageItem getSelectedItem() {
        return null;
    }

    /** Turns the camera to the centre it turns around. */
    public void recenter() {
        // Only the target moves to the rotation centre.
        viewer.setTarget(viewer.getRotationCenter(), null);
    }

    /**
     * @param visible whether the overlay of the view is drawn
     * @param refresh whether the view is drawn again now
     */
    public void setOverlayVisible(boolean visible, boolean refresh) {
        viewer.setOverlayVisible(visible);
        // Without refresh the change shows at the next redraw.
        if (refresh) {
            updateView();
        }
    }

    public boolean isOverlayVisible() {
        return viewer.isOverlayVisible();
    }

    /** @return whether it is a 3D view */
    public boolean is3DMode() {
        return viewType == ViewType.VIEW3D;
    }

    /** @return the canvas that draws the view's content */
    public Canvas getContent() {
        return viewer;
    }
}
