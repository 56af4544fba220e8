package unnamed;

import geometry.Vector3;

import java.awt.Color;
import java.awt.Dimension;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BoundingBox;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.Box;
import org.jogamp.java3d.utils.geometry.Primitive;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * A scene view that shows a node of a scene's map ({@link Model}) in 3D and that screen captures can be taken of.
 * The node and its graphical children are drawn as boxes at their locations, with their dimensions; the view
 * zooms, focuses on a point or a node, and keeps the model it edits, its selection and its viewport.
 */
public class ConfigurableCaptureSource extends BaseView implements CaptureSource, ItemEventListener, SceneView {

    private static final long serialVersionUID = 1L;

    /** how much one step of {@link #zoomIn()} zooms */
    private static final float ZOOM_STEP = 1.25f;

    /**
     * The part of the scene the view shows, as a zoom factor.
     */
    public static class Viewport {
        private float zoomFactor = 1.0f;

        /** @return the zoom factor (1 shows the scene at its default size) */
        public float getZoomFactor() {
            return zoomFactor;
        }

        public void setZoomFactor(float zoomFactor) {
            this.zoomFactor = zoomFactor;
        }
    }

    private final ViewSettings settings = new ViewSettings();
    private final Viewport viewport = new Viewport();
    private String viewName;
    private String viewHint = "";
    private boolean throttled;
    private BaseView model;
    private Model selection;
    private Model shownNode;
    private BranchGroup shownGroup;
    private Overlay overlay;
    private final Point3d focus = new Point3d();

    /**
     * @param context the program's context
     * @param trigger when the view takes its captures
     * @param name the view's name
     */
    public ConfigurableCaptureSource(AppContext7 context, ScanTrigger trigger, String name) {
        this(context, (Object) trigger, name);
    }

    /**
     * @param context the program's context
     * @param config how the view is set up
     * @param name the view's name
     */
    public ConfigurableCaptureSource(AppContext7 context, ViewConfig config, String name) {
        this(context, (Object) config, name);
        this.config = config;
    }

    private ConfigurableCaptureSource(AppContext7 context, Object trigger, String name) {
        super(MainWindow.getActive(), true, false, ViewType.VIEW3D);
        // Null is kept as "", so the name is never null.
        this.viewName = name == null ? "" : name;
        setPreferredSize(new Dimension(400, 300));
        add(getCanvas(), "Center");
        getCanvas().initialize();
    }

    /** @return what the view shows: the configuration the program runs with, or null */
    public Config getDocument() {
        return AppContext.getInstance().getConfig();
    }

    @Override
    public String getViewName() {
        return viewName;
    }

    public void setViewName(String name) {
        this.viewName = name == null ? "" : name;
    }

    public void setViewHint(String hint) {
        this.viewHint = hint == null ? "" : hint;
        // An empty hint gives null, which removes the tooltip.
        setToolTipText(viewHint.isEmpty() ? null : viewHint);
    }

    /** @return the settings other views read when they draw this one */
    public ViewSettings getSettings() {
        return settings;
    }

    public void setGridVisible(boolean visible) {
        repaintView();
    }

    public void setSnapEnabled(boolean enabled) {
    }

    /** @return the part of the scene the view shows */
    public Viewport getViewport() {
        return viewport;
    }

    /**
     * Paints something at a point of the scene and a place on the screen.
     */
    public void paintAt(AppContext6.Point3 point, Action3 action, float x, float y) {
        if (action != null) {
            action.apply(point, x, y);
        }
        repaint();
    }

    /** @return the view whose scene this one edits, or null */
    public BaseView getModel() {
        return model;
    }

    public void setModel(BaseView model) {
        this.model = model;
    }

    /** @return the selected node, or null */
    public Model getSelection() {
        return selection;
    }

    public void setSelection(Model node) {
        this.selection = node;
        // A null node clears the selection.
        setSelected(node == null ? null : new Selection2(node));
    }

    /** @return the view's scale (its zoom factor) */
    public double getScale() {
        return viewport.getZoomFactor();
    }

    /** @return the zoom factor */
    public float getZoom() {
        return viewport.getZoomFactor();
    }

    /**
     * Sets what the view shows.
     *
     * @param node the node to show, or null for nothing
     * @param focusAt the point to look at, or null for the node's location
     * @param frame the node whose frame the point is given in, or null for the world
     */
    public void setContent(Model node, AppContext6.Point3 focusAt, SceneNode frame) {
        showNode(node, focusAt, frame);
    }

    public void setPreferenceText(String text) {
    }

    public void setUnitsText(String text) {
    }

    public void setReady(boolean ready) {
    }

    /** Zooms in one step: the camera comes nearer to its target. */
    public void zoomIn() {
        // The zoom factor and the camera distance move together. From factor 1 and distance 10,
        // one step gives 1.25 and 8.
        viewport.setZoomFactor(viewport.getZoomFactor() * ZOOM_STEP);
        getCanvas().setDistance((float) (getCanvas().getDistance() / ZOOM_STEP));
    }

    /**
     * Sets where the view focuses: a place and the size of what is there.
     *
     * @param location the place
     * @param dimension the size, or null
     * @param scale the scale to show it at (not above 0: keep the zoom)
     * @return true when the focus was set
     */
    public boolean focusOn(Tuple3d location, Tuple3d dimension, double scale) {
        if (location == null) {
            // A null location changes nothing.
            return false;
        }
        focus.set(location);
        // A scale of 0 or below keeps the zoom. Only the zoom factor changes here, not the camera
        // distance.
        if (scale > 0) {
            viewport.setZoomFactor((float) scale);
        }
        if (dimension != null) {
            // The box is a cube with half-side equal to the largest absolute component. For
            // dimension (2, -6, 3), radius 6 spans from location - 6 to location + 6 on each axis.
            double radius = Math.max(Math.max(Math.abs(dimension.x), Math.abs(dimension.y)), Math.abs(dimension.z));
            getCanvas().showObject(new Vector3(location), new BoundingBox(
                    new Point3d(location.x - radius, location.y - radius, location.z - radius),
                    new Point3d(location.x + radius, location.y + radius, location.z + radius)), false);
        }
        return true;
    }

    /** Turns the camera to the focus set last. */
    public void applyFocus() {
        // Before any focusOn, the focus is the origin (0, 0, 0).
        getCanvas().setTarget(new Vector3(focus), null);
        repaintView();
    }

    /**
     * Shows a node: it and its graphical children as boxes.
     *
     * @param node the node, or null for nothing
     * @param focusAt the point to look at, or null for the node's location
     * @param frame the node whose frame the point is given in, or null for the world
     */
    public void showNode(Model node, AppContext6.Point3 focusAt, SceneNode frame) {
        // Cleared first, so at most one shown group is attached to the canvas.
        clearNode();
        if (node == null) {
            return;
        }
        shownNode = node;
        BranchGroup group = new BranchGroup();
        // Java 3D detaches a live BranchGroup only with ALLOW_DETACH, which clearNode needs to
        // remove it.
        group.setCapability(BranchGroup.ALLOW_DETACH);
        addBox(group, node, Color.LIGHT_GRAY);
        // Only direct children that are graphical are drawn, not deeper descendants.
        for (Model child : node.getChildren()) {
            if (child.isGraphical()) {
                addBox(group, child, Color.GRAY);
            }
        }
        shownGroup = group;
        getCanvas().addContent(group);
        // Without a given point, the node's own location is looked at.
        Vector3 at = focusAt != null ? new Vector3(focusAt) : new Vector3(node.getLocation());
        getCanvas().setCamera(null, null, at, frame, true, true);
        repaintView();
    }

    private void addBox(BranchGroup group, Model node, Color color) {
        Transform3D t = new Transform3D();
        t.setTranslation(new org.jogamp.vecmath.Vector3d(node.getLocation()));
        TransformGroup tg = new TransformGroup(t);
        geometry.Vector3d size = node.getDimension();
        // The selection is compared by identity when built, so selecting another node shows up
        // only when the node is shown again.
        Appearance app = Canvas.createAppearance(node == selection ? SelectionState.SELECTED
                : SelectionState.UNSELECTED, node.getName(), "", false, null, color, getCanvas(), true);
        // Box takes half-extents, and abs keeps a negative dimension drawable. A size of (4, -2,
        // 1) gives half-extents 2, 1 and 0.5.
        Box box = new Box((float) Math.abs(size.x) / 2, (float) Math.abs(size.y) / 2, (float) Math.abs(size.z) / 2,
                Primitive.GENERATE_NORMALS | Primitive.ENABLE_GEOMETRY_PICKING, app);
        // Lets a pick on the box lead back to its node.
        box.setUserData(node);
        tg.addChild(box);
        group.addChild(tg);
    }

    /** @return the node shown, or null */
    public Model getShownNode() {
        return shownNode;
    }

    /** Shows nothing. */
    public void clearNode() {
        if (shownGroup != null) {
            getCanvas().removeContent(shownGroup);
            shownGroup = null;
        }
        shownNode = null;
        repaintView();
    }

    @Override
    public Node2 getNode() {
        return shownNode;
    }

    /** @return the camera of the view (its canvas) */
    public Canvas getCamera() {
        return getCanvas();
    }

    /**
     * Turns the camera to a point.
     *
     * @param point the point
     * @param system the coordinate system of the point (null: the world)
     * @param distance the distance to put the camera at (not above 0: keep it)
     */
    public void centerOn(AppContext6.Point3 point, Config system, double distance) {
        if (point == null) {
            return;
        }
        // A null system means the point is taken in world coordinates.
        geometry.Point3 p = Config.transformPoint(point.x, point.y, point.z, system);
        getCanvas().setCamera(null, null, new Vector3(p), null, true, true);
        if (distance > 0) {
            getCanvas().setDistance((float) distance);
        }
        repaintView();
    }

    /**
     * Puts the view back as it was saved: the camera's eye and the zoom.
     *
     * @param eye the eye
     * @param frame the node whose frame the eye is given in, or null for the world
     * @param zoom the zoom factor
     */
    public void restoreView(AppContext6.Point3 eye, SceneNode frame, float zoom) {
        // A zoom of 0 or below keeps the current one, and a null eye keeps the camera where it is.
        if (zoom > 0) {
            viewport.setZoomFactor(zoom);
        }
        if (eye != null) {
            getCanvas().moveTo(eye.x, eye.y, eye.z, frame);
        }
        repaintView();
    }

    public void setSelectedIndex(int index) {
    }

    @Override
    public void repaintView() {
        revalidate();
        repaint();
        // The canvas is repainted as well as the panel around it.
        getCanvas().repaint();
    }

    @Override
    public Overlay getOverlay() {
        return overlay;
    }

    /**
     * Redraws the view when an item of the scene changed.
     */
    @Override
    public void onItemEvent(ItemEvent2 event) {
        if (!throttled) {
            repaintView();
        }
    }
}
