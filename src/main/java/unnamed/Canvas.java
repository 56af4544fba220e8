package unnamed;

import geometry.Matrix3;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector3d;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BoundingSphere;
import org.jogamp.java3d.Bounds;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.View;
import org.jogamp.java3d.utils.image.TextureLoader;
import org.jogamp.java3d.utils.universe.SimpleUniverse;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;

/**
 * The 3D canvas of a view: a Java3D {@link Canvas3D} with its own {@link SimpleUniverse}. It keeps the camera as
 * an eye, a target it looks at and an up direction, and places the viewing platform from them; it holds the
 * content of the scene under one root, shows and hides layers, and picks the scene and the ground with rays.
 */
public class Canvas extends Canvas3D {

    private static final long serialVersionUID = 1L;

    /**
     * The ground of the scene: the horizontal plane y = {@link #getHeight()}.
     */
    public static class Ground {
        private double height;

        /**
         * @param origin where a ray starts
         * @param dir where it goes
         * @return where the ray meets the ground, or null when it does not
         */
        public HitResult intersect(Vector3 origin, org.jogamp.vecmath.Vector3d dir) {
            // A ray parallel to the ground never meets it; the threshold also keeps the division
            // below away from zero.
            if (Math.abs(dir.y) < 1e-12) {
                return null;
            }
            // t is measured in lengths of dir; with origin y 10, height 0 and dir.y −2, t is 5.
            double t = (height - origin.y) / dir.y;
            // A hit behind the ray's start is no hit.
            if (t < 0) {
                return null;
            }
            Point3 p = new Point3(origin.x + dir.x * t, height, origin.z + dir.z * t);
            // t × |dir| is the real distance even for a non-unit dir; dir (0,−2,0) with t 5 gives
            // 10.
            return new HitResult(new HitResult.Hit(p, t * dir.length()), null);
        }
    }

    private final SimpleUniverse universe;
    private final BranchGroup root = new BranchGroup();
    private final BranchGroup content = new BranchGroup();
    private final Ground ground = new Ground();
    /**
     * The eye starts 500 along +z, the same as defaultDistance.
     */
    private final Point3d eye = new Point3d(0.0, 0.0, 500.0);
    private final Point3d target = new Point3d();
    private final org.jogamp.vecmath.Vector3d up = new org.jogamp.vecmath.Vector3d(0.0, 1.0, 0.0);
    private final Vector3 rotationCenter = new Vector3();
    private final Set<String> hiddenLayers = new HashSet<>();
    private final PropertyMap viewState = new PropertyMap();
    private double defaultDistance = 500.0;
    private double horizontalFov = Math.PI / 4;
    private boolean initialized;
    private boolean overlayVisible = true;

    /** Makes a canvas on the default screen's 3D configuration. */
    public Canvas() {
        this(SimpleUniverse.getPreferredConfiguration());
    }

    /**
     * @param config the graphics configuration of the canvas
     */
    public Canvas(GraphicsConfiguration config) {
        super(config);
        universe = new SimpleUniverse(this);
        // Capabilities must be set before the root goes live in initialize; Java3D refuses to set
        // them on live nodes.
        root.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        root.setCapability(Group.ALLOW_CHILDREN_WRITE);
        root.setCapability(Group.ALLOW_CHILDREN_READ);
        content.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        content.setCapability(Group.ALLOW_CHILDREN_WRITE);
        content.setCapability(Group.ALLOW_CHILDREN_READ);
        // Lets the content group be detached later, which Java3D allows only with this capability.
        content.setCapability(BranchGroup.ALLOW_DETACH);
        root.addChild(content);
        // Clipping runs from 0.1 to 100000; the ratio between them limits depth precision.
        universe.getViewer().getView().setBackClipDistance(100000.0);
        universe.getViewer().getView().setFrontClipDistance(0.1);
        // The platform is placed at construction, so the first frame already shows the default
        // camera.
        updateView();
    }

    /**
     * Makes the canvas's scene live (once): its content is shown from then on.
     */
    public synchronized void initialize() {
        // A branch graph can be added to the universe only once, hence the flag.
        if (!initialized) {
            universe.addBranchGraph(root);
            initialized = true;
        }
    }

    /**
     * Adds content to the scene; its shapes are made pickable.
     *
     * @param group the content (detachable)
     */
    public void addContent(BranchGroup group) {
        // Both the capability and the picking flags are set before the group is added, while it is
        // not yet live.
        group.setCapability(BranchGroup.ALLOW_DETACH);
        enablePicking(group);
        content.addChild(group);
    }

    /** @param group content added before */
    public void removeContent(BranchGroup group) {
        if (group != null) {
            content.removeChild(group);
        }
    }

    private static void enablePicking(Node node) {
        // Live or compiled nodes cannot take new capabilities, so they are left as they are and
        // may not be pickable.
        if (node.isLive() || node.isCompiled()) {
            return;
        }
        if (node instanceof Shape3D) {
            Shape3D shape = (Shape3D) node;
            shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
            for (int i = 0; i < shape.numGeometries(); i++) {
                Geometry g = shape.getGeometry(i);
                if (g != null && !g.isLive()) {
                    // pick uses PICK_GEOMETRY, which needs intersection allowed on each geometry.
                    g.setCapability(Geometry.ALLOW_INTERSECT);
                }
            }
        } else if (node instanceof Group) {
            Iterator<Node> children = ((Group) node).getAllChildren();
            while (children.hasNext()) {
                Object child = children.next();
                if (child instanceof Node) {
                    enablePicking((Node) child);
                }
            }
        }
    }

    /**
     * Makes how a shape of a view looks.
     *
     * @param state the selection state (a selected shape is drawn brighter, a hovered one a little brighter)
     * @param name the name of the appearance (for the log), may be empty
     * @param texture the path of a texture image, used when such a file exists; may be empty
     * @param transparent draw half transparent
     * @param transparency the transparency (a number from 0 to 1) when {@code transparent}, or null for half
     * @param color the colour
     * @param canvas the canvas the shape is shown in, or null
     * @param lit light the shape (faces); false draws lines and faces in the flat colour
     * @return the appearance
     */
    public static Appearance createAppearance(SelectionState state, String name, String texture, boolean transparent,
            Object transparency, Color color, Canvas canvas, boolean lit) {
        Color c = color == null ? Color.WHITE : color;
        if (state == SelectionState.SELECTED || state == SelectionState.SELECTED_VERTEX) {
            // SELECTED_VERTEX is drawn like SELECTED.
            c = c.brighter();
        } else if (state == SelectionState.HOVERED) {
            // Each channel is raised by 40 and capped at 255; (250,100,0) becomes (255,140,40).
            c = new Color(Math.min(255, c.getRed() + 40), Math.min(255, c.getGreen() + 40),
                    Math.min(255, c.getBlue() + 40));
        }
        Color3f c3 = new geometry.Color3f(c);
        Appearance app = new Appearance();
        if (name != null && !name.isEmpty()) {
            app.setName(name);
        }
        app.setColoringAttributes(new ColoringAttributes(c3, ColoringAttributes.SHADE_GOURAUD));
        if (lit) {
            Material m = new Material();
            m.setAmbientColor(c3);
            m.setDiffuseColor(c3);
            m.setSpecularColor(new Color3f(0.2f, 0.2f, 0.2f));
            m.setEmissiveColor(new Color3f(0.0f, 0.0f, 0.0f));
            m.setLightingEnable(true);
            app.setMaterial(m);
        } else {
            // Unlit shapes get no Material, so Java3D draws them in the flat colour; lines are 1.5
            // pixels and antialiased.
            app.setLineAttributes(new LineAttributes(1.5f, LineAttributes.PATTERN_SOLID, true));
        }
        PolygonAttributes pa = new PolygonAttributes();
        // No culling: both sides of every face are drawn.
        pa.setCullFace(PolygonAttributes.CULL_NONE);
        app.setPolygonAttributes(pa);
        if (transparent) {
            // 0 is opaque and 1 invisible; a non-number transparency gives 0.5.
            float t = transparency instanceof Number ? ((Number) transparency).floatValue() : 0.5f;
            app.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, t));
        }
        // A texture is loaded only when the file exists; otherwise the shape is untextured.
        if (texture != null && !texture.isEmpty() && new File(texture).isFile()) {
            app.setTexture(new TextureLoader(texture, canvas).getTexture());
        }
        return app;
    }

    /** Places the viewing platform from the eye, the target and the up direction. */
    public void updateView() {
        // lookAt needs a direction; when eye and target coincide, the target is moved 1 unit along
        // −z.
        if (eye.distance(target) < 1e-9) {
            target.set(eye.x, eye.y, eye.z - 1.0);
        }
        Transform3D t = new Transform3D();
        // lookAt gives the world-to-eye transform; inverted, it places the viewing platform in the
        // world.
        t.lookAt(eye, target, up);
        t.invert();
        universe.getViewingPlatform().getViewPlatformTransform().setTransform(t);
        View view = universe.getViewer().getView();
        // Java3D's field of view is horizontal, matching the field name.
        view.setFieldOfView(horizontalFov);
    }

    /** Puts the camera back where it starts: on +z at the default distance, looking at the origin. */
    public void reset() {
        target.set(0.0, 0.0, 0.0);
        up.set(0.0, 1.0, 0.0);
        eye.set(0.0, 0.0, defaultDistance);
        rotationCenter.set(0.0, 0.0, 0.0);
        updateView();
    }

    /**
     * Gives the camera's vectors; each argument may be null.
     *
     * @param eyeDirection set to the unit vector from the target to the eye
     * @param lookAt set to the target
     * @param upVector set to the up direction
     * @param eyePosition set to the eye
     */
    public void getCameraVectors(org.jogamp.vecmath.Vector3d eyeDirection, Vector3 lookAt,
            org.jogamp.vecmath.Vector3d upVector, Vector3 eyePosition) {
        if (eyeDirection != null) {
            // From the target to the eye; a zero vector is left as zero, not normalised.
            eyeDirection.sub(eye, target);
            if (eyeDirection.lengthSquared() > 0) {
                eyeDirection.normalize();
            }
        }
        if (lookAt != null) {
            lookAt.set(target);
        }
        if (upVector != null) {
            upVector.set(up);
        }
        if (eyePosition != null) {
            eyePosition.set(eye);
        }
    }

    /**
     * Places the camera.
     *
     * @param eyeAt the eye (null: unchanged)
     * @param eyeFrame the node whose frame the eye is given in (null: the world)
     * @param targetAt the target (null: unchanged)
     * @param targetFrame the node whose frame the target is given in (null: the world)
     * @param setPivot make the target the centre the camera turns around
     * @param update unused: the viewing platform is placed at once
     */
    public void setCamera(Vector3 eyeAt, SceneNode eyeFrame, Vector3 targetAt, SceneNode targetFrame,
            boolean setPivot, boolean update) {
        if (eyeAt != null) {
            // Only the points that are given move; the other one keeps its place.
            eye.set(toWorld(eyeAt, eyeFrame));
        }
        if (targetAt != null) {
            target.set(toWorld(targetAt, targetFrame));
        }
        if (setPivot) {
            // Set after the target has changed, so the pivot is the new target.
            rotationCenter.set(target);
        }
        // the platform is placed at once either way: Java3D shows the change on its next frame
        updateView();
    }

    private static Point3d toWorld(org.jogamp.vecmath.Tuple3d p, SceneNode frame) {
        Point3d r = new Point3d(p);
        // Frames only translate: the frame's origin is added, with no rotation.
        if (frame != null && frame.getOrigin() != null) {
            r.add(frame.getOrigin());
        }
        return r;
    }

    /**
     * Moves the eye to a place, keeping the direction the camera looks in.
     */
    public void moveTo(double x, double y, double z, SceneNode frame) {
        Point3d to = toWorld(new Point3d(x, y, z), frame);
        org.jogamp.vecmath.Vector3d shift = new org.jogamp.vecmath.Vector3d();
        // Eye and target move by the same shift, so direction and distance stay the same.
        shift.sub(to, eye);
        eye.set(to);
        target.add(shift);
        updateView();
    }

    /**
     * Turns the camera to a target, keeping the eye.
     */
    public void setTarget(Vector3 at, SceneNode frame) {
        if (at != null) {
            target.set(toWorld(at, frame));
            updateView();
        }
    }

    /**
     * Gives the ray the camera looks along: from the eye towards the target.
     *
     * @param frame  the node whose frame the eye is given in (null: the world)
     * @param camera the configuration of the view's camera
     */
    public void getRay(org.jogamp.vecmath.Vector3d direction, org.jogamp.vecmath.Point3d origin, SceneNode frame,
            Config camera) {
        direction.sub(target, eye);
        if (direction.lengthSquared() > 0) {
            direction.normalize();
        }
        origin.set(getPosition(frame));
    }

    /** @return the eye */
    public Vector3 getEyePosition() {
        return new Vector3(eye);
    }

    /**
     * @param frame the node whose frame the position is given in (null: the world)
     * @return the eye
     */
    public AppContext6.Point3 getPosition(SceneNode frame) {
        AppContext6.Point3 p = new AppContext6.Point3(eye);
        if (frame != null && frame.getOrigin() != null) {
            p.sub(frame.getOrigin());
        }
        return p;
    }

    /** @return the distance from the eye to the target */
    public double getDistance() {
        return eye.distance(target);
    }

    /**
     * Moves the eye to a distance from the target, along the line it is on.
     */
    public void setDistance(float distance) {
        org.jogamp.vecmath.Vector3d dir = new org.jogamp.vecmath.Vector3d();
        dir.sub(eye, target);
        // With the eye on the target there is no direction; the eye is then moved out along +z.
        if (dir.lengthSquared() == 0) {
            dir.set(0.0, 0.0, 1.0);
        }
        dir.normalize();
        // At least 0.001, so the eye never lands on the target.
        dir.scale(Math.max(distance, 1e-3));
        eye.add(target, dir);
        updateView();
    }

    /** @return the distance the camera starts at */
    public double getDefaultDistance() {
        return defaultDistance;
    }

    /** @param distance the distance the camera starts at (and is put to now) */
    public void setCameraDistance(double distance) {
        defaultDistance = distance;
        // The camera is moved at once; the distance passes through a float.
        setDistance((float) distance);
    }

    /** @return the centre the camera turns around */
    public Vector3 getRotationCenter() {
        return new Vector3(rotationCenter);
    }

    public void setRotationCenter(Vector3 center) {
        if (center != null) {
            rotationCenter.set(center);
        }
    }

    /**
     * @param node a node, or null
     * @return the centre the camera turns around, in the node's frame (null: the world)
     */
    public Vector3 getPivot(SceneNode node) {
        Vector3 p = new Vector3(rotationCenter);
        if (node != null && node.getOrigin() != null) {
            p.sub(node.getOrigin());
        }
        return p;
    }

    /**
     * @param node a node, or null
     * @return the origin of the node's frame (the world's origin for null)
     */
    public Point3 getSceneRoot(SceneNode node) {
        return node == null || node.getOrigin() == null ? new Point3() : new Point3(node.getOrigin());
    }

    /**
     * @return the matrix of the camera: its axes as columns (x side, y up, z backwards) and the eye as translation
     */
    public Matrix3 getViewMatrix() {
        Transform3D t = new Transform3D();
        t.lookAt(eye, target, up);
        t.invert();
        Matrix3 m = new Matrix3();
        t.get(m);
        return m;
    }

    /**
     * Places the camera from a matrix as {@link #getViewMatrix()} gives it, keeping the distance to the target.
     */
    public void setViewMatrix(Matrix3 m, SceneNode frame, boolean update) {
        // Read before the eye moves, so the old distance is kept.
        double distance = Math.max(getDistance(), 1e-3);
        eye.set(toWorld(new Point3d(m.m03, m.m13, m.m23), frame));
        // The third column is the backward axis; the target lies the distance in front, e.g. eye
        // (0,0,10), back (0,0,1) and distance 10 give a target at the origin.
        org.jogamp.vecmath.Vector3d back = new org.jogamp.vecmath.Vector3d(m.m02, m.m12, m.m22);
        back.normalize();
        target.set(eye.x - back.x * distance, eye.y - back.y * distance, eye.z - back.z * distance);
        // The second column is the camera's up.
        up.set(m.m01, m.m11, m.m21);
        updateView();
    }

    /**
     * @return the size in the scene of one pixel at the target's distance
     */
    public double getViewScale() {
        int w = Math.max(getWidth(), 1);
        // View width at the target over the pixels: distance 500, field of view π/4 and 800 pixels
        // give 2·500·tan(π/8) ≈ 414 units, about 0.52 per pixel.
        return 2.0 * getDistance() * Math.tan(horizontalFov / 2.0) / w;
    }

    /**
     * Turns the camera to an object and moves it so that the object's bounds fill the view.
     *
     * @param position the object's place
     * @param bounds the object's bounds, or null (the distance is kept)
     * @param keepDirection unused: the camera always keeps its direction
     */
    public void showObject(Vector3 position, Bounds bounds, boolean keepDirection) {
        if (position == null) {
            return;
        }
        org.jogamp.vecmath.Vector3d dir = new org.jogamp.vecmath.Vector3d();
        dir.sub(eye, target);
        if (dir.lengthSquared() == 0) {
            dir.set(0, 0, 1);
        }
        dir.normalize();
        double distance = getDistance();
        if (bounds != null) {
            BoundingSphere sphere = new BoundingSphere(bounds);
            // The sphere's radius fills half the field of view; radius 100 at π/4 gives 100 /
            // tan(π/8) ≈ 241.
            distance = Math.max(sphere.getRadius() / Math.tan(horizontalFov / 2.0), 1e-3);
        }
        target.set(position);
        dir.scale(distance);
        eye.add(target, dir);
        // The pivot follows the new target.
        rotationCenter.set(target);
        updateView();
    }

    /** @return the ground of the scene */
    public Ground getGround() {
        return ground;
    }

    /**
     * Picks the content of the scene with a ray.
     *
     * @param ray the ray
     * @param mode unused (the geometry is picked)
     * @param all unused (the closest hit is given)
     * @param flags unused
     * @param ignoreHidden unused
     * @return the closest hit, with the shape hit as block, or null when the ray hits nothing
     */
    public HitResult pick(PickRay ray, int mode, boolean all, int flags, boolean ignoreHidden) {
        // The scene is not live before initialize, so nothing can be picked.
        if (!initialized) {
            return null;
        }
        try {
            PickInfo info = content.pickClosest(PickInfo.PICK_GEOMETRY,
                    PickInfo.CLOSEST_INTERSECTION_POINT | PickInfo.NODE | PickInfo.CLOSEST_DISTANCE, ray.toPickShape());
            if (info == null || info.getClosestIntersectionPoint() == null) {
                return null;
            }
            Point3d p = info.getClosestIntersectionPoint();
            return new HitResult(new HitResult.Hit(new Point3(p), info.getClosestDistance()),
                    new HitResult.Block(info.getNode(), (float) p.y));
        } catch (RuntimeException e) {
            // Picking errors are logged and count as no hit.
            Log.logger.debug(Log.stackTrace(e));
            return null;
        }
    }

    /**
     * Applies a change of the settings all views follow: a layer's visibility ({@link Boolean} value) or any other
     * view setting, kept under its key.
     */
    public void applyEvent(String kind, Object value) {
        if (kind == null || kind.isEmpty()) {
            return;
        }
        // Every value is kept under its key; only a Boolean also changes a layer's visibility.
        viewState.put(kind, value);
        if (value instanceof Boolean) {
            setLayerVisible(kind, (Boolean) value);
        }
    }

    /** @return true when the layer of that key is shown (layers are shown until hidden) */
    public boolean isLayerVisible(String key) {
        // Keys never hidden count as visible.
        return !hiddenLayers.contains(key);
    }

    public void setLayerVisible(String key, boolean visible) {
        if (visible) {
            hiddenLayers.remove(key);
        } else {
            hiddenLayers.add(key);
        }
    }

    /** Shows every layer. */
    public void showAllLayers() {
        hiddenLayers.clear();
    }

    public void setHorizontalFov(double fov) {
        horizontalFov = fov;
        updateView();
    }

    public void setVerticalFov(double fov) {
    }

    /** @param type the projection of the camera */
    public void setProjection(ProjectionType type) {
        // Orthographic maps to Java3D's parallel projection, anything else to perspective.
        universe.getViewer().getView().setProjectionPolicy(
                type == ProjectionType.ORTHOGRAPHIC ? View.PARALLEL_PROJECTION : View.PERSPECTIVE_PROJECTION);
    }

    public ProjectionType getProjection() {
        return universe.getViewer().getView().getProjectionPolicy() == View.PARALLEL_PROJECTION
                ? ProjectionType.ORTHOGRAPHIC : ProjectionType.PERSPECTIVE;
    }

    public void setInteractive(boolean interactive) {
    }

    public void setAnimating(boolean animating) {
    }

    public void setHighlighted(boolean highlighted) {
    }

    public void setOverlayVisible(boolean visible) {
        overlayVisible = visible;
    }

    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    public void setStatusVisible(boolean visible) {
    }

    /** Frees the universe of the canvas. */
    public void dispose() {
        universe.cleanup();
    }

    /**
     * Turns the camera to a point.
     *
     * @param point    the point
     * @param system   the coordinate system of the point (null: the world)
     * @param distance the distance to put the camera at (not above 0: keep it)
     */
    public void moveTo(AppContext6.Point3 point, Config system, double distance) {
        if (point == null) {
            return;
        }
        geometry.Point3 p = Config.transformPoint(point.x, point.y, point.z, system);
        setCamera(null, null, new Vector3(p), null, true, true);
        if (distance > 0) {
            setDistance((float) distance);
        }
    }

    /** Draws the scene again: the viewing platform is placed anew and the canvas repainted. */
    public void refresh() {
        updateView();
        repaint();
    }

    /**
     * @return the root group of the canvas's scene: groups may be added to it and removed while it is live
     */
    public BranchGroup getRootGroup() {
        return root;
    }

    /** Draws the label the front end shows over the views ({@link AppContext7#getLabel()}) over the scene. */
    @Override
    public void postRender() {
        // Listeners returning true are removed; the copy-on-write list allows this while others
        // are added.
        renderListeners.removeIf(listener -> listener.onRender(IdCounter.POST_RENDER));
        AppContext7 context = AppContext7.getInstance();
        SceneLabel label = context == null ? null : context.getLabel();
        // Off-screen canvases get no label.
        if (label != null && !isOffScreen()) {
            org.jogamp.java3d.J3DGraphics2D g = getGraphics2D();
            label.paint(g);
            // Returns without waiting for the drawing to finish.
            g.flush(false);
        }
    }

    private final Highlighter highlighter = new Highlighter();

    /** @return what the canvas shows highlighted */
    public Highlighter getHighlighter() {
        return highlighter;
    }

    /** @param style how the scene's shapes are drawn */
    public void setStyle(ViewStyle style) {
        repaint();
    }

    /**
     * Turns the camera to the centre of a box, from a distance that shows all of it.
     *
     * @param target the box looked at
     * @param scene the bounds of the whole scene: the camera is kept no nearer than a hundredth of its size
     * @param update whether the view is drawn again now
     */
    public void focusOn(AuxiliaryData target, AuxiliaryData scene, boolean update) {
        if (!AuxiliaryData.isValid(target)) {
            return;
        }
        double size = Math.max(target.getSizeX(), Math.max(target.getSizeY(), target.getSizeZ()));
        if (AuxiliaryData.isValid(scene)) {
            // The floor is a hundredth of the scene: a 0.5 target in a 1000 scene uses 10, giving
            // a distance of 20.
            size = Math.max(size, Math.max(scene.getSizeX(), Math.max(scene.getSizeY(), scene.getSizeZ())) / 100);
        }
        setTarget(target.getPosition(), null);
        // At least 0.1, so the distance is at least 0.2; twice the size, from the target's centre.
        setCameraDistance(Math.max(size, 0.1) * 2);
        if (update) {
            updateView();
        }
    }

    private final java.util.List<RenderListener> renderListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @param listener told after each frame the canvas draws */
    public void addRenderListener(RenderListener listener) {
        renderListeners.add(listener);
    }

    public void removeRenderListener(RenderListener listener) {
        renderListeners.remove(listener);
    }

    /** @return whether the canvas is the one of the active view */
    public boolean isActive() {
        BaseView view = BaseView.getActiveView();
        return view != null && view.getCanvas() == this;
    }

    /**
     * Reads the camera apart; each argument may be null.
     *
     * @param planeNormal the normal of the near plane (from the target to the eye, unit length)
     * @param position the eye
     * @param viewDirection where the camera looks (from the eye to the target, unit length)
     * @param target the point looked at
     */
    public void decompose(org.jogamp.vecmath.Vector3d planeNormal, org.jogamp.vecmath.Tuple3d position,
            org.jogamp.vecmath.Vector3d viewDirection, org.jogamp.vecmath.Tuple3d target) {
        org.jogamp.vecmath.Vector3d back = new org.jogamp.vecmath.Vector3d();
        Vector3 at = new Vector3();
        Vector3 eyeAt = new Vector3();
        getCameraVectors(back, at, null, eyeAt);
        if (planeNormal != null) {
            planeNormal.set(back);
        }
        if (viewDirection != null) {
            // The view direction is the reverse of the plane normal.
            viewDirection.negate(back);
        }
        if (position != null) {
            position.set(eyeAt);
        }
        if (target != null) {
            target.set(at);
        }
    }

    /**
     * @param p a point of the world
     * @return where the point shows on the canvas, in pixels (perspective from the eye onto the image plate)
     */
    public java.awt.geom.Point2D toScreen(org.jogamp.vecmath.Tuple3d p) {
        org.jogamp.java3d.Transform3D toPlate = new org.jogamp.java3d.Transform3D();
        getVworldToImagePlate(toPlate);
        org.jogamp.vecmath.Point3d q = new org.jogamp.vecmath.Point3d(p);
        toPlate.transform(q);
        org.jogamp.vecmath.Point3d eye = new org.jogamp.vecmath.Point3d();
        getCenterEyeInImagePlate(eye);
        // The point is projected onto the plate (z = 0) along the line from the eye: with eye.z
        // 0.5 and q.z −0.5, s is 0.5. When both z are equal, the point is used as it is.
        if (eye.z != q.z) {
            double s = eye.z / (eye.z - q.z);
            q.x = eye.x + (q.x - eye.x) * s;
            q.y = eye.y + (q.y - eye.y) * s;
            q.z = 0;
        }
        org.jogamp.vecmath.Point2d pixel = new org.jogamp.vecmath.Point2d();
        getPixelLocationFromImagePlate(q, pixel);
        return new java.awt.geom.Point2D.Double(pixel.x, pixel.y);
    }

    // --- the view the canvas stands in, and picking by pixel ---

    private String viewKey = "";

    /** @return the view (a {@link ConfigStore}) the canvas stands in, or null while it is in none */
    public ConfigStore getContent() {
        // Walks up the Swing parents; null while the canvas is in no view.
        return (ConfigStore) javax.swing.SwingUtilities.getAncestorOfClass(ConfigStore.class, this);
    }

    /** @return the key of the view the canvas shows, blank when not set */
    public String getViewKey() {
        return viewKey;
    }

    /**
     * @param state the selection state
     * @param name the name of the colour's use (unused)
     * @param base the item's colour (white when null)
     * @param override a colour that replaces the item's, or null
     * @param canvas the canvas it is drawn on, or null
     * @return the colour to draw in: brighter when selected, a little brighter when hovered
     */
    public static Color resolveColor(SelectionState state, String name, Color base, Color override, Canvas canvas) {
        // The override wins over the item's colour, and white is used when both are null.
        Color c = override != null ? override : base != null ? base : Color.WHITE;
        if (state == SelectionState.SELECTED || state == SelectionState.SELECTED_VERTEX) {
            return c.brighter();
        }
        if (state == SelectionState.HOVERED) {
            return new Color(Math.min(255, c.getRed() + 40), Math.min(255, c.getGreen() + 40),
                    Math.min(255, c.getBlue() + 40));
        }
        return c;
    }

    /**
     * @param px a pixel's column
     * @param py a pixel's row
     * @return the unit direction from the eye through the pixel (perspective with the horizontal field of view)
     */
    public org.jogamp.vecmath.Vector3d pickDirection(double px, double py) {
        org.jogamp.vecmath.Vector3d forward = new org.jogamp.vecmath.Vector3d();
        forward.sub(target, eye);
        if (forward.lengthSquared() == 0) {
            // With the eye on the target, the camera looks along −z.
            forward.set(0.0, 0.0, -1.0);
        }
        forward.normalize();
        org.jogamp.vecmath.Vector3d right = new org.jogamp.vecmath.Vector3d();
        right.cross(forward, new org.jogamp.vecmath.Vector3d(up));
        // When up is parallel to forward the cross product vanishes; world y is used instead, or
        // world x when forward is near y.
        if (right.lengthSquared() < 1e-18) {
            right.cross(forward, Math.abs(forward.y) < 0.9 ? new org.jogamp.vecmath.Vector3d(0, 1, 0)
                    : new org.jogamp.vecmath.Vector3d(1, 0, 0));
        }
        right.normalize();
        org.jogamp.vecmath.Vector3d trueUp = new org.jogamp.vecmath.Vector3d();
        // Recomputed so that up is square to both forward and right.
        trueUp.cross(right, forward);
        double half = Math.max(getWidth(), 1) / 2.0;
        // One scale from the horizontal field of view is used for both axes, so pixels are square;
        // width 800 at π/2 gives 1/400 per pixel.
        double scale = Math.tan(horizontalFov / 2.0) / half;
        double sx = (px - half) * scale;
        // Pixel rows grow downwards, so the sign is flipped.
        double sy = -(py - Math.max(getHeight(), 1) / 2.0) * scale;
        org.jogamp.vecmath.Vector3d dir = new org.jogamp.vecmath.Vector3d(forward);
        right.scale(sx);
        trueUp.scale(sy);
        dir.add(right);
        dir.add(trueUp);
        dir.normalize();
        return dir;
    }

    /**
     * @param px a pixel's column
     * @param py a pixel's row
     * @return the scene point under the pixel on the plane through the target, square to the view
     */
    public Vector3 pickPoint(double px, double py) {
        org.jogamp.vecmath.Vector3d forward = new org.jogamp.vecmath.Vector3d();
        forward.sub(target, eye);
        double depth = forward.length();
        org.jogamp.vecmath.Vector3d dir = pickDirection(px, py);
        if (depth > 0) {
            forward.scale(1.0 / depth);
        }
        double along = dir.dot(forward);
        // Reaches the plane through the target, square to forward: depth / cos; a ray nearly
        // square to forward falls back to depth.
        double t = along > 1e-9 ? depth / along : depth;
        return new Vector3(eye.x + dir.x * t, eye.y + dir.y * t, eye.z + dir.z * t);
    }

    private final View3dSettings.Renderer renderer = new View3dSettings.Renderer(new View3dSettings(this));

    /** @return the renderer of the canvas's points, with its settings */
    public View3dSettings.Renderer getRenderer() {
        return renderer;
    }

    /** @return the eye, given in the frame of {@code pkg} */
    public AppContext6.Point3 pointFor(PackageBase pkg) {
        AppContext6.Point3 p = getPosition(null);
        if (pkg != null) {
            pkg.getTransform(true).transform(p);
        }
        return p;
    }

    /** @see #resolveColor */
    public static Color colorFor(SelectionState state, String name, Color base, Color override, Canvas canvas) {
        return resolveColor(state, name, base, override, canvas);
    }

    /** @return the view the canvas shows (the canvas itself: its pointer and picking) */
    public Canvas getViewport() {
        return this;
    }

    /** @return where the mouse is over the canvas, or null when it is elsewhere */
    public java.awt.geom.Point2D getPointer() {
        // Null while the mouse is outside the canvas.
        return getMousePosition();
    }

    /** @return the eye (in the world; {@code frame} is not used) */
    public Point3 getEye(Object frame) {
        return new Point3(eye);
    }

    /** @return the direction from the eye through the pixel ({@code frame} is not used) */
    public geometry.Plane pickPlane(int x, int y, Object frame) {
        return new geometry.Plane(pickDirection(x, y));
    }

    /** @return where a point shows on the canvas (see {@link #toScreen(org.jogamp.vecmath.Tuple3d)}), or null */
    public geometry.Point22 toScreen(e.Point2 p) {
        java.awt.geom.Point2D at = toScreen((org.jogamp.vecmath.Tuple3d) p);
        return at == null ? null : new geometry.Point22(at.getX(), at.getY());
    }

    /** Sets {@code direction} to the view's direction, {@code origin} to the eye and {@code up} to the view's up. */
    public void computeRay(geometry.Plane direction, Point3 origin, geometry.Plane up, PackageBase pkg) {
        direction.sub(target, eye);
        if (direction.lengthSquared() > 0) {
            direction.normalize();
        }
        origin.set(eye);
        up.set(this.up);
    }

    /** @return what casts pixels into the scene (in the frame of {@code pkg}) */
    public Projector getProjector(PackageBase pkg) {
        return new Projector();
    }

    /** Casts pixels into the scene. */
    public class Projector {

        /**
         * Sets, for the pixel (x, y) and the pixel moved by (dx, dy), where their rays start (the eye) and their
         * directions.
         */
        public void project(int x, int y, int dx, int dy, PackageBase pkg, Point3 from, Point3 to,
                geometry.Plane ray, geometry.Plane ray2) {
            // In perspective both rays start at the eye.
            from.set(eye);
            to.set(eye);
            ray.set(pickDirection(x, y));
            ray2.set(pickDirection(x + dx, y + dy));
        }
    }

    /** @return the colour an item is drawn in ({@link #resolveColor}) as a colour vector */
    public static geometry.ColorVector styleFor(SelectionState state, boolean outline, String name,
            java.awt.Color override, Canvas canvas) {
        return new geometry.ColorVector(resolveColor(state, name, null, override, canvas));
    }
}
