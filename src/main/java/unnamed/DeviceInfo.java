package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.java3d.BranchGroup;

/**
 * An item of the scene (a face, part, region or frame widget) with its name, numeric id, range and the attributes
 * read from its source, such as the key that pairs it with its counterpart.
 */
public class DeviceInfo extends ChildNode {

    /** The names known for the items and their second names, as the item configuration lists them. */
    public static String[] namesA;
    public static String[] namesB;
    /** The name an item takes when none is given. */
    public static String defaultName;

    /**
     * Source attributes: setAttributes replaces them all, put adds or replaces one.
     */
    private final PropertyMap attributes = new PropertyMap();
    private String name;
    private long id;
    private double range;

    public DeviceInfo() {
        super();
    }

    /** @return the attribute kept under {@code key}, or null */
    public Object get(Object key) {
        return attributes.get(key);
    }

    /** Keeps {@code value} as the attribute {@code key}. */
    public void put(Object key, Object value) {
        attributes.put(key, value);
    }

    /** @return the item's name, or null */
    public String getName() {
        return name;
    }

    /** @return the item's id in the project */
    public long getId() {
        return id;
    }

    /** @return the item's range (its distance span, in metres) */
    public double getRange() {
        return range;
    }

    // --- what the item's status panel (InfoPanel) shows ---

    private String typeName = "";
    private String category = "";
    private final java.util.Set<Integer> checkedModes = new java.util.HashSet<>();
    private final java.util.Map<Integer, Integer> results = new java.util.HashMap<>();
    private final java.util.Map<String, Integer> statuses = new java.util.HashMap<>();
    /**
     * -1 means unknown until set; the getters below give the meaning of 1 and 0.
     */
    private int primaryState = -1;
    private int secondaryState = -1;

    /** @return the label the item is shown under: its name, or blank */
    public String getLabel() {
        return name != null ? name : "";
    }

    /** @return the category the item belongs to */
    public String getCategory() {
        return category;
    }

    /** @return the property read from the item's source under {@code key}, or null */
    public Object getProperty(String key) {
        return get(key);
    }

    /** @return the name of the item's type, the one the panels choose their layout by */
    public String getTypeName() {
        return typeName;
    }

    /** @return whether the item was checked in the given mode */
    public boolean isChecked(int mode) {
        return checkedModes.contains(mode);
    }

    /** @return 1 while the item waits for its processing, 0 once it is done, -1 when unknown */
    public int getPrimaryState() {
        return primaryState;
    }

    /** @return while waiting: 1 when it can go on with a warning, 0 when it is blocked, -1 when unknown */
    public int getSecondaryState() {
        return secondaryState;
    }

    /** @return the result of the item's check in the given mode: 1 passed, 0 failed, -1 none */
    public int getResult(int mode) {
        // A mode with no recorded result reads -1.
        return results.getOrDefault(mode, -1);
    }

    /** @return the status kept under {@code name}: 1 good, 0 bad, -1 none */
    public int getStatusByName(String name) {
        return statuses.getOrDefault(name, -1);
    }

    /** @return the text that identifies the item: its id */
    public String getIdentifier() {
        return String.valueOf(id);
    }

    /** @return the text of the value kept under {@code key}, blank when there is none */
    public String getValueText(String key) {
        Object value = get(key);
        return value != null ? value.toString() : "";
    }

    /**
     * @return the status of the value kept under {@code key}: the status set for that key (1 good, 0 bad), else -1
     *     when the item has no such value
     */
    public int getKeyStatus(String key) {
        // Unlike checkField, a key with a value but no status reads -1 here.
        Integer status = statuses.get(key);
        if (status != null) {
            return status;
        }
        return -1;
    }

    /** @return the name the angle table is looked up by: the item's name */
    public String getAngleValue() {
        return name;
    }

    /** @return the name the point table is looked up by: the item's name */
    public String getPointData() {
        return name;
    }

    /** @return the name the range table is looked up by: the item's name */
    public String getRangeData() {
        return name;
    }

    /** @return the distance the item's step range follows from: its range */
    public double getDistanceData() {
        return range;
    }

    /** @return the value kept under {@code key} as text, blank when there is none */
    public String getFormattedValue(String key) {
        return getValueText(key);
    }

    // --- the item as a scene item (a face, part, region or frame widget of the 3D views) ---

    /** The project package the item belongs to. */
    private PackageBase packageBase;
    /** The properties the item was made from, and those read from its geometry source (null when it has none). */
    protected PropertyMap properties;
    protected PropertyMap geometryProperties;
    /** The frame the item is laid on (its reference) and the item's own frame, once worked out. */
    protected Mesh referenceFrame;
    protected Mesh localFrame;
    /** The item's nominal size along its frame's x, y and z axes, and its depth, in metres. */
    protected double sizeX;
    protected double sizeY;
    protected double sizeZ;
    protected double depth;
    /** The item's corner points (world positions), or null while it has none. */
    protected List<Services.Point32> points;
    /** The item's names (the first is the one shown). */
    protected List<String> names = new ArrayList<>();
    /** Counts the item's changes; {@link #committedState} is the count last committed. */
    protected int currentState;
    /**
     * committedState equal to currentState means no change since the last commit.
     */
    protected int committedState;
    /** Whether the item was placed (its points laid out), not only planned on its reference frame. */
    protected boolean placed;
    /** How near, in metres, a point snaps to the item. */
    protected double snapTolerance;
    /** The item's kind (a frame widget is kind 1), and the kind it had when last laid out. */
    protected int kind;
    protected int lastKind;

    private String groupName = "";
    private String layerName = "";
    private java.awt.Color layerColor = java.awt.Color.ORANGE;
    private boolean locked;
    private boolean enabled = true;
    private boolean selected;
    private boolean labelsShown = true;
    private boolean outlineShown = true;
    private int selectionCount;
    /**
     * Cached box of the points; null means it is worked out again when getBounds is next called.
     */
    private AuxiliaryData bounds;
    private final List<ImageItem> images = new ArrayList<>();

    /**
     * Makes the item of a project package.
     *
     * @param context the context the item is worked in
     * @param packageBase the project package it belongs to
     */
    public DeviceInfo(AppContext7 context, PackageBase packageBase) {
        this();
        this.packageBase = packageBase;
        if (packageBase != null) {
            // Each item made with a package takes the next id from its generator; without a
            // package the id stays 0.
            id = packageBase.getIdGenerator().incrementAndGet();
        }
    }

    /**
     * Sets the item up in a context and package (an item made with the plain constructor).
     *
     * @param context the context the item is worked in
     * @param packageBase the project package it belongs to
     */
    public void initialize(AppContext7 context, PackageBase packageBase) {
        this.packageBase = packageBase;
        // An id already given is kept, so initializing twice, or after the package constructor,
        // uses no second id.
        if (packageBase != null && id == 0) {
            id = packageBase.getIdGenerator().incrementAndGet();
        }
    }

    /** @return the project package the item belongs to, or null */
    public PackageBase getPackage() {
        return packageBase;
    }

    /**
     * Takes the item's properties anew: what was worked out from them is dropped.
     *
     * @param handle the handle the properties come through, or null for the item's own
     */
    public void applyProperties(Handle handle) {
        // The handle is not used here; only the cached bounds are dropped.
        invalidate();
    }

    /** @return the properties the item is made from (a new empty map, kept, when it had none) */
    public PropertyMap getProperties() {
        // Made when first asked for and kept, so callers can fill the returned map in place.
        if (properties == null) {
            properties = new PropertyMap();
        }
        return properties;
    }

    /**
     * Takes the attributes read with the item's source in place of those it had.
     *
     * @param notify whether the change counts as a change of the item
     */
    public void setAttributes(PropertyMap attributes, boolean notify) {
        // Cleared first: keys missing from the new map are dropped, not kept.
        this.attributes.clear();
        this.attributes.putAll(attributes);
        if (notify) {
            markModified();
        }
    }

    /** @param children the scene nodes read below the node the item was made of */
    public void setChildren(List<BaseSceneNode> children) {
    }

    /**
     * Names the item: the name becomes its first name.
     *
     * @param name the name
     * @param notify whether the change counts as a change of the item
     */
    public void setName(String name, boolean notify) {
        this.name = name;
        // Keeps names[0] in step with the name (null included); names after it are left as they
        // are.
        if (names.isEmpty()) {
            names.add(name);
        } else {
            names.set(0, name);
        }
        if (notify) {
            markModified();
        }
    }

    /** @return the name shown for the item: its name, else its id */
    public String getDisplayName() {
        String shown = getName();
        // A null or empty name falls back to the id; id 42 shows as "42".
        return shown != null && !shown.isEmpty() ? shown : String.valueOf(id);
    }

    /** @return the key of the item's kind (the kind of face or part it is): blank for the base item */
    public String getTypeKey() {
        return "";
    }

    /** @return the name of the item's kind as it is told apart: its type key */
    @Deprecated
    public String getKindName() {
        return getTypeKey();
    }

    /** @return the number of the item's type (each kind of scene item has its own) */
    public int getTypeId() {
        return 0;
    }

    /** @return the text that tells what the item is: the name of its type */
    public String getDescription() {
        return getTypeName();
    }

    /** @return the label of the item's size, blank for an item without a nominal size */
    public String getSizeLabel() {
        return "";
    }

    /** @return the group the item belongs to, blank for none */
    public String getGroupName() {
        return groupName;
    }

    /** @return the name of the layer the item is drawn on, blank for none */
    public String getLayerName() {
        return layerName;
    }

    /** @return the colour of the item's layer, the one it is drawn in */
    public java.awt.Color getLayer() {
        return layerColor;
    }

    /** @return the attribute kept under {@code key}, or null */
    public Object getAttribute(String key) {
        return get(key);
    }

    /** @return the text of the value kept under {@code key}, or null when there is none */
    public String getValue(String key) {
        Object value = get(key);
        return value != null ? value.toString() : null;
    }

    /**
     * @return the state of the field kept under {@code key}: the status set for it (1 good, 0 bad), 1 when it has a
     *     value but no status, -1 when the item has no such value
     */
    public int checkField(String key) {
        // A missing value decides first: a key with a status but no value still reads -1.
        if (get(key) == null) {
            return -1;
        }
        Integer status = statuses.get(key);
        return status != null ? status : 1;
    }

    /** @return 1 when every field the item checks is good, else the state of the first that is not: 1 for the base item, which checks none */
    public int findSelectedCorner() {
        return 1;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** @return whether the item is selected */
    public boolean isSelected() {
        return selected;
    }

    /** @return whether the item is selected, or, when {@code orHovered}, the mouse is over it (the base item keeps no hover) */
    public boolean isSelected(boolean orHovered) {
        return selected;
    }

    /** @return how many items are selected together with this one (itself included) */
    public int getSelectionCount() {
        return selectionCount;
    }

    /** @return the index of the vertex being edited, -1 for none (the base item edits all its points together) */
    public int getActiveVertex() {
        return -1;
    }

    /** @return the index of the selected edge (from point i to the next), -1 for none (the base item selects none) */
    public int getSelectedSegment() {
        return -1;
    }

    /** @return how the item is drawn: 0, normally */
    public int getDisplayMode() {
        return 0;
    }

    /** @return whether the item's labels are shown */
    public boolean showsLabels() {
        return labelsShown;
    }

    /** @return whether the item's outline is shown */
    public boolean showsOutline() {
        return outlineShown;
    }

    /** @return the label the item shows in the view of the given key: its shown name */
    public String formatLabel(String viewKey) {
        return getDisplayName();
    }

    // --- state and changes ---

    /** Counts a change of the item. */
    public void markModified() {
        // A count rather than a flag: comparing it with committedState tells whether anything
        // changed since the commit.
        currentState++;
    }

    /** Drops what was worked out from the item's points (its bounds). */
    public void invalidate() {
        bounds = null;
    }

    /**
     * Brings the item up to date after a change.
     *
     * @param commit whether the change is committed as well
     */
    public void refresh(boolean commit) {
        // Dropped then worked out again, so the bounds always match the current points.
        invalidate();
        updateBounds();
        if (commit) {
            // Committed after the update, so the committed count covers this state.
            committedState = currentState;
        }
    }

    /** Brings the item up to date once it is made, and commits it. */
    public void finish() {
        refresh(true);
    }

    /** Drops what the item read from its geometry source, so that it is read again. */
    public void resetState() {
        invalidate();
    }

    /** @return whether the item has properties read from a geometry source */
    public boolean hasGeometryData() {
        // An empty map counts as no geometry data.
        return geometryProperties != null && !geometryProperties.isEmpty();
    }

    /** @return the number of images the item is seen in (its references) */
    public int getReferenceCount() {
        return images.size();
    }

    /** Works the item's geometry out again from its points. */
    public void rebuildGeometry() {
        invalidate();
    }

    /** Works the item's bounds out from its points. */
    public void updateBounds() {
        bounds = BoundsFactory.of(points);
    }

    /** @return the unit the item's thickness is counted in, in metres (a millimetre) */
    public double getOffsetUnit() {
        // 0.001 m per unit: a thickness of 5 means 5 mm.
        return 0.001D;
    }

    /** @return the item's centre point: its first point, or null when it has none */
    public Services.Point32 getCenterPoint() {
        return getPoint(0);
    }

    /** Puts the item on the surface beneath it; @return whether it moved (the base item is not moved) */
    public boolean snapToCenter() {
        return false;
    }

    /** @return the point of the item nearest {@code ref} to snap to, or null (the base item has none) */
    public SnapResult findNearestSnap(Services.Vector3 ref, Services.Vector3d lockDir) {
        return null;
    }

    /** Drops what the item worked out from its points (it is worked out again when next needed). */
    public void clearGuides(boolean clearParents) {
        invalidate();
    }

    /** @return the corner point {@code index}, or null when there is none */
    public Services.Point32 getPoint(int index) {
        // No points or an index out of range gives null instead of throwing.
        return points != null && index >= 0 && index < points.size() ? points.get(index) : null;
    }

    /** @return the item's points as planned on its reference frame: its points */
    public List<Services.Point32> getLocalPoints() {
        // The item's own list is returned: changes made through it change the item.
        return points;
    }

    /** @return the item's points offset by its thickness: its points */
    public List<Services.Point32> getOffsetPoints() {
        // The same list as getLocalPoints in the base item.
        return points;
    }

    /** @return the points as world positions of doubles */
    public List<Services.Vector3> toWorldPoints(List<? extends org.jogamp.vecmath.Tuple3f> list) {
        // A new list on each call; a null list gives an empty one.
        List<Services.Vector3> world = new ArrayList<>();
        if (list != null) {
            for (org.jogamp.vecmath.Tuple3f p : list) {
                world.add(new Services.Vector3(p));
            }
        }
        return world;
    }

    /** @return the edge from point {@code index} to the next (the last closing the shape), or null */
    public List<Services.Vector3> getSegment(int index) {
        // Needs two points at least; with 3 points, index 2 gives the edge from point 2 to point
        // 0.
        if (points == null || index < 0 || index >= points.size() || points.size() < 2) {
            return null;
        }
        List<Services.Vector3> segment = new ArrayList<>();
        segment.add(new Services.Vector3(points.get(index)));
        // The modulo closes the shape: the last point joins the first.
        segment.add(new Services.Vector3(points.get((index + 1) % points.size())));
        return segment;
    }

    // --- frames ---

    /** @return frame 1 (the item's own frame) or frame 2 (the frame it is laid on), else null */
    public Mesh getFrame(int index) {
        // Any index other than 1 or 2 gives null.
        return index == 1 ? localFrame : index == 2 ? referenceFrame : null;
    }

    /** @return the frame the item is laid on */
    public Mesh getBaseFrame() {
        return referenceFrame;
    }

    /** @return the frame the item stands in now: its own once worked out, else the one it is laid on */
    public Mesh getCurrentFrame() {
        // The item's own frame wins once it is worked out.
        return localFrame != null ? localFrame : referenceFrame;
    }

    /** @return the frame the item is aligned to: the frame it is laid on */
    public Mesh getAlignedFrame() {
        return referenceFrame;
    }

    /** @return the width the item is laid out to: its nominal width */
    public double getTargetWidth() {
        return sizeX;
    }

    /** @return the height the item is laid out to: its nominal height */
    public double getTargetHeight() {
        return sizeY;
    }

    /** @return where the item stands: its frame's origin, else the centre of its points, else null */
    public geometry.Point3 getPosition() {
        Mesh frame = getCurrentFrame();
        if (frame != null) {
            return frame.getPosition();
        }
        // Without a frame the centre of the points is used; no frame and no points gives null.
        return points == null || points.isEmpty() ? null : new geometry.Point3(Normals.centroid(points));
    }

    /** @return the x axis of the frame the item stands in (the world's when it has none) */
    public geometry.Plane getXAxis() {
        Mesh frame = getCurrentFrame();
        // World axes stand in when the item has no frame; the same holds for y and z.
        return frame != null ? frame.getXAxis() : new geometry.Plane(1.0D, 0.0D, 0.0D);
    }

    /** @return the y axis of the frame the item stands in (the world's when it has none) */
    public geometry.Plane getYAxis() {
        Mesh frame = getCurrentFrame();
        return frame != null ? frame.getYAxis() : new geometry.Plane(0.0D, 1.0D, 0.0D);
    }

    /** @return the z axis of the frame the item stands in (the world's when it has none) */
    public geometry.Plane getZAxis() {
        Mesh frame = getCurrentFrame();
        return frame != null ? frame.getZAxis() : new geometry.Plane(0.0D, 0.0D, 1.0D);
    }

    /**
     * Puts the frame of an item into {@code info}: its centre in the reference frame (CENTER_X..Z), its axes in the
     * reference frame (DIR_X_X..DIR_Z_Z) and its size (WIDTH, HEIGHT).
     *
     * @param info the map to fill
     * @param index the index the item is listed under, -1 for none (then the values are not indexed)
     * @param typeKey the item's kind (kept under the type name when not blank)
     * @param reference the frame the item is laid on, or null (the world)
     * @param width the item's width
     * @param height the item's height
     * @param local the item's own frame, or null (then only the size is put)
     * @param packageBase the package the item belongs to
     */
    public static void appendFrameInfo(PropertyMap info, int index, String typeKey, Mesh reference, double width,
            double height, Mesh local, PackageBase packageBase) {
        // With index 2 a key is the attribute's text plus ".2"; with -1 the attribute itself is
        // the key, so the two forms never match.
        Object suffix = index < 0 ? null : Integer.valueOf(index);
        java.util.function.Function<Attribute2, Object> key = a -> suffix == null ? a : a + "." + suffix;
        // The size is written even when the item has no frame of its own.
        info.put(key.apply(ShapeParam.WIDTH), Double.valueOf(width));
        info.put(key.apply(ShapeParam.HEIGHT), Double.valueOf(height));
        if (local == null) {
            return;
        }
        Services.Vector3 origin = local.getOrigin();
        // The centre is relative to the reference frame, or in world coordinates when there is
        // none.
        Services.Vector3 center = reference != null ? reference.toLocal(origin) : origin;
        info.put(key.apply(CenterField.CENTER_X), Double.valueOf(center.x));
        info.put(key.apply(CenterField.CENTER_Y), Double.valueOf(center.y));
        info.put(key.apply(CenterField.CENTER_Z), Double.valueOf(center.z));
        // Axis a fills dirs[3a], dirs[3a+1] and dirs[3a+2] with its x, y and z.
        ShapeParam[] dirs = {ShapeParam.DIR_X_X, ShapeParam.DIR_X_Y, ShapeParam.DIR_X_Z, ShapeParam.DIR_Y_X,
            ShapeParam.DIR_Y_Y, ShapeParam.DIR_Y_Z, ShapeParam.DIR_Z_X, ShapeParam.DIR_Z_Y, ShapeParam.DIR_Z_Z};
        org.jogamp.vecmath.Tuple3d[] axes = {local.getAxisX(), local.getAxisY(), local.getAxisZ()};
        for (int a = 0; a < 3; a++) {
            org.jogamp.vecmath.Vector3d axis = new org.jogamp.vecmath.Vector3d(axes[a]);
            if (reference != null) {
                // An axis is a direction, so origin plus axis is mapped and the mapped centre
                // taken off; mapping the axis alone would add the reference frame's offset.
                Services.Vector3 tip = reference.toLocal(new org.jogamp.vecmath.Point3d(
                        origin.x + axis.x, origin.y + axis.y, origin.z + axis.z));
                axis.sub(tip, center);
            }
            info.put(key.apply(dirs[3 * a]), Double.valueOf(axis.x));
            info.put(key.apply(dirs[3 * a + 1]), Double.valueOf(axis.y));
            info.put(key.apply(dirs[3 * a + 2]), Double.valueOf(axis.z));
        }
    }

    /** @return the item's information: its frame and size ({@link #appendFrameInfo}) */
    public PropertyMap buildInfo() {
        PropertyMap info = new PropertyMap();
        // Index -1: the plain attributes are the keys.
        appendFrameInfo(info, -1, getTypeKey(), referenceFrame, sizeX, sizeY, localFrame, getPackage());
        return info;
    }

    /** @return what the item exports: a copy of its properties */
    public PropertyMap buildExportInfo() {
        return properties != null ? new PropertyMap(properties) : new PropertyMap();
    }

    /**
     * Takes back what {@link #buildExportInfo()} gave, moved by a transform. The base item exports no geometry of
     * its own, so there is nothing to take back.
     */
    public void loadFromData(ParamStore store, Services.Transform transform) {
    }

    /**
     * @param key the key the layout is kept under
     * @param defaults the properties to start from, or null
     * @return the item's display properties: a copy of the defaults with a layout ({@link LayoutProps}) under
     *     {@code key}
     */
    public PropertyMap fillProperties(String key, PropertyMap defaults) {
        PropertyMap filled = defaults != null ? new PropertyMap(defaults) : new PropertyMap();
        // A layout already under the key is kept; any other value there is replaced.
        if (!(filled.get(key) instanceof LayoutProps)) {
            filled.put(key, new LayoutProps());
        }
        return filled;
    }

    /** @return 1 when the item fits its nominal size (or has no geometry source), 0 when not, -1 unknown */
    public int getFaceState() {
        // A placed item reads 1, any other -1; the base item never reads 0.
        return placed ? 1 : -1;
    }

    /**
     * Lays the item out on a frame: its points become the corners of the width x height rectangle there.
     */
    public void layoutFaces(Mesh targetFrame, double width, double height) {
        // The points are replaced, not moved.
        points = targetFrame.getCorners(0.0D, 0.0D, 0.0D, width, height);
        // Marked placed before the rebuild, so getFaceState reads 1 from here on.
        placed = true;
        rebuildGeometry();
        // Committed: a fresh layout counts as the committed state.
        refresh(true);
    }

    /** Lays the item out anew; @return whether it was (the base item has no layout) */
    public boolean refreshLayout() {
        return false;
    }

    // --- editing ---

    /** @return whether the item can be edited in the canvas: when it is not locked */
    public boolean canEdit(TransformConstraints constraints, Canvas canvas) {
        // Constraints and canvas are not looked at; only the lock decides.
        return !isLocked();
    }

    /** Handles a mouse drag in the canvas; @return whether the item changed (the base item is not dragged) */
    public boolean handleClick(TransformConstraints constraints, Canvas canvas, ActionEvent2 event, int x, int y,
            Services.Vector3 position, boolean dragging, ImageItem item) {
        return false;
    }

    /**
     * Moves the item's points (or only its active vertex) by a drag in the plane of a frame: the move is the part
     * along the frame's x and y axes of the way from {@code start} to {@code end}, taken from where the points were
     * when the drag began (kept in the constraints' transient data).
     *
     * @param constrained move along the frame axis the drag goes furthest along only
     * @return whether the points moved
     */
    public boolean applyDrag(TransformConstraints constraints, Mesh frame, Services.Vector3 start,
            Services.Vector3 end, boolean constrained) {
        if (frame == null || start == null || end == null || points == null || points.isEmpty()) {
            return false;
        }
        // Without constraints the start points cannot be kept, so each call moves from the current
        // points and the moves add up.
        PropertyMap data = constraints != null ? constraints.getTransientData() : null;
        @SuppressWarnings("unchecked")
        List<Services.Point32> origin = data != null ? (List<Services.Point32>) data.get(this) : null;
        // The start points are taken once per drag, kept under this item; a change in the number
        // of points takes them again.
        if (origin == null || origin.size() != points.size()) {
            origin = new ArrayList<>();
            for (Services.Point32 p : points) {
                // New objects, so moving the points leaves these start points as they were.
                origin.add(new Services.Point32(p));
            }
            if (data != null) {
                data.put(this, origin);
            }
        }
        // Both ends in frame coordinates; only x and y of the difference are used, so motion along
        // the frame's normal is dropped.
        Services.Vector3 a = frame.toLocal(start);
        Services.Vector3 b = frame.toLocal(end);
        double dx = b.x - a.x;
        double dy = b.y - a.y;
        if (constrained) {
            // Ties go to x: a drag of (3, -3) moves along x only.
            if (Math.abs(dx) >= Math.abs(dy)) {
                dy = 0.0D;
            } else {
                dx = 0.0D;
            }
        }
        Services.Vector3d move = frame.vector(dx, dy, 0.0D);
        boolean moved = false;
        for (int i = 0; i < points.size(); i++) {
            // With an active vertex only that point moves; otherwise every point does.
            if (getActiveVertex() >= 0 && i != getActiveVertex()) {
                continue;
            }
            Services.Point32 from = origin.get(i);
            // Coordinates are rounded to float after the move is added.
            Services.Point32 to = new Services.Point32((float) (from.x + move.x), (float) (from.y + move.y),
                    (float) (from.z + move.z));
            // Unchanged points are left alone, so a zero drag returns false.
            if (!to.equals(points.get(i))) {
                points.set(i, to);
                moved = true;
            }
        }
        return moved;
    }

    /** @return the index of the vertex within {@code tolerance} pixels of (x, y), or -1 */
    public int pickVertex(int x, int y, Canvas canvas, Services.Vector3 position, double tolerance) {
        // Picked on the world positions of the points.
        return points == null ? -1 : PickPoints.pickVertex(x, y, toWorldPoints(points), null, true, canvas, tolerance);
    }

    /** @return the index of the edge within {@code tolerance} pixels of (x, y), or -1 */
    public int pickEdge(int x, int y, Canvas canvas, Services.Vector3 position, double tolerance) {
        return points == null ? -1 : PickPoints.pickEdge(x, y, toWorldPoints(points), null, canvas, tolerance);
    }

    // --- scene and overlay ---

    /** Adds the item's shapes to the scene of a canvas: the base item adds its decorations only. */
    public void addToScene(BranchGroup group, Canvas canvas, SceneContext sceneContext) {
        addDecorations(group, canvas);
    }

    /** Adds the item's decorations (a marker at each of its points while it is selected) to the scene. */
    public void addDecorations(BranchGroup group, Canvas canvas) {
        // Markers are drawn only for a selected item with points.
        if (group == null || points == null || points.isEmpty() || !isSelected()) {
            return;
        }
        org.jogamp.java3d.PointArray markers = new org.jogamp.java3d.PointArray(points.size(),
                org.jogamp.java3d.GeometryArray.COORDINATES);
        for (int i = 0; i < points.size(); i++) {
            markers.setCoordinate(i, points.get(i));
        }
        org.jogamp.java3d.Appearance look = Canvas.createAppearance(SelectionState.SELECTED_VERTEX, "", "", false,
                null, getLayer(), canvas, false);
        // Points 6 pixels wide, antialiased.
        look.setPointAttributes(new org.jogamp.java3d.PointAttributes(6.0F, true));
        group.addChild(new org.jogamp.java3d.Shape3D(markers, look));
    }

    /** @return the colour the item is drawn in, in a selection state */
    public java.awt.Color getColor(SelectionState state) {
        return Canvas.resolveColor(state, "", getLayer(), null, null);
    }

    /** Paints the item over the canvas: between {@link #paintBefore} and {@link #paintAfter}. */
    public void paintOverlay(Canvas canvas, java.awt.Graphics2D graphics) {
        paintBefore(canvas, graphics);
        paintAfter(canvas, graphics);
    }

    /** Readies the graphics for the item's overlay (smooth lines). */
    public void paintBefore(Canvas canvas, java.awt.Graphics2D graphics) {
        graphics.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
    }

    /** Ends the item's overlay: its label at the centre of its points, when labels are shown. */
    public void paintAfter(Canvas canvas, java.awt.Graphics2D graphics) {
        // The label sits at the centre of the points, and is skipped when toScreen gives null.
        if (!showsLabels() || points == null || points.isEmpty() || canvas == null) {
            return;
        }
        java.awt.geom.Point2D at = canvas.toScreen(Normals.centroid(points));
        if (at != null) {
            graphics.setColor(getLayer());
            graphics.drawString(getDisplayName(), (float) at.getX(), (float) at.getY());
        }
    }

    /**
     * Draws a guide, a line of the overlay, from one point to another.
     *
     * @param frame the frame the guide is drawn for (unused by the plain line)
     */
    public void drawGuide(Services.Point32 from, Services.Point32 to, Mesh frame, Canvas canvas,
            java.awt.Graphics2D graphics, java.awt.Color color) {
        if (from == null || to == null) {
            return;
        }
        Markers.drawLine(new Services.Vector3(from), new Services.Vector3(to), 0.01D, color, canvas, graphics);
    }

    // --- hits and bounds ---

    /** @return the distance from (x, y, z) to the nearest edge of the item's points (infinity without points) */
    public double getDistance(double x, double y, double z) {
        if (points == null || points.isEmpty()) {
            // Infinity, so any real distance compares smaller.
            return Double.POSITIVE_INFINITY;
        }
        org.jogamp.vecmath.Vector3d p = new org.jogamp.vecmath.Vector3d(x, y, z);
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0; i < points.size(); i++) {
            org.jogamp.vecmath.Vector3d a = new org.jogamp.vecmath.Vector3d(points.get(i));
            // Edges close back to the first point, as in getSegment; a single point is measured as
            // a zero-length edge to itself.
            org.jogamp.vecmath.Vector3d b = new org.jogamp.vecmath.Vector3d(points.get((i + 1) % points.size()));
            org.jogamp.vecmath.Vector3d ab = new org.jogamp.vecmath.Vector3d();
            ab.sub(b, a);
            org.jogamp.vecmath.Vector3d ap = new org.jogamp.vecmath.Vector3d();
            ap.sub(p, a);
            double length = ab.lengthSquared();
            // t clamped to [0, 1] keeps the nearest point on the edge; a zero-length edge uses its
            // point a.
            double t = length > 0 ? Math.max(0.0D, Math.min(1.0D, ap.dot(ab) / length)) : 0.0D;
            ab.scale(t);
            // ap minus t·ab leads from the nearest edge point to p; for p (1, 1, 0) and the edge
            // (0, 0, 0) to (2, 0, 0), t is 0.5 and the distance 1.
            ap.sub(ab);
            best = Math.min(best, ap.length());
        }
        return best;
    }

    /** @return the box around the item's points */
    public AuxiliaryData getBounds() {
        // Worked out only when needed after an invalidate.
        if (bounds == null) {
            updateBounds();
        }
        return bounds;
    }

    /** @return the points a pick snaps to: the item's points */
    public List<Services.Vector3> getPickPoints(Services.Vector3 position) {
        return toWorldPoints(points);
    }

    /** @return whether the item lies (partly) in the box */
    public boolean intersects(AuxiliaryData box) {
        // PARTIALLY counts as intersecting.
        return classify(box) != Containment.EXCLUDED;
    }

    /** @return how the item's points lie in the box: all in, some in, or none */
    public Containment classify(AuxiliaryData box) {
        if (box == null || points == null || points.isEmpty()) {
            return Containment.EXCLUDED;
        }
        int inside = 0;
        for (Services.Point32 p : points) {
            // Only the points are tested: a box inside the outline that holds none of the points
            // reads EXCLUDED.
            if (box.contains(new org.jogamp.vecmath.Point3d(p))) {
                inside++;
            }
        }
        // 4 points with 2 inside give PARTIALLY.
        return inside == points.size() ? Containment.INCLUDED : inside > 0 ? Containment.PARTIALLY
                : Containment.EXCLUDED;
    }

    // --- images ---

    /** @return whether the item is seen in an image */
    public boolean hasImage() {
        return !images.isEmpty();
    }

    /** @return image {@code index} the item is seen in, or null */
    public ImageItem getImageState(int index) {
        return index >= 0 && index < images.size() ? images.get(index) : null;
    }

    /** @return the physical size of the item's images, or null (the base item knows none) */
    public ImageInfo getImageInfo() {
        return null;
    }

    /** Fits the item to its image; @return whether it was (the base item has nothing to fit) */
    public boolean rebuildFromImage() {
        return false;
    }

    // --- attributes, state and parameters ---

    /** @return the item's attribute lines (name and value), as the text file keeps them: none of the base item */
    public List<String> getAttributeLines() {
        return new ArrayList<>();
    }

    /** Reads the item's attribute lines back: the base item keeps none. */
    public void parseAttributes(List<String> lines, LicenseInfo info) {
    }

    /** Writes the item's state: its name, size, whether it was placed and its points. */
    public void writeState(SaveContext saveContext) {
        try {
            java.io.DataOutputStream out = saveContext.getOutput();
            // A null name is written as blank and read back as null, so a blank name does not
            // survive the round trip.
            out.writeUTF(name != null ? name : "");
            out.writeDouble(sizeX);
            out.writeDouble(sizeY);
            out.writeDouble(sizeZ);
            out.writeBoolean(placed);
            // -1 marks no points, 0 an empty list; readState keeps the two apart.
            out.writeInt(points != null ? points.size() : -1);
            if (points != null) {
                for (Services.Point32 p : points) {
                    out.writeFloat(p.x);
                    out.writeFloat(p.y);
                    out.writeFloat(p.z);
                }
            }
        } catch (java.io.IOException e) {
            Log.logger.error(Log.describe(e));
            // Logged, then thrown on unchecked, so a failed write stops the save.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Reads the state {@link #writeState} wrote.
     *
     * @return whether it was read
     */
    public boolean readState(java.io.DataInputStream stream, String version, String source) {
        try {
            // Read in the order writeState writes; a change in one must be made in the other.
            String read = stream.readUTF();
            name = read.isEmpty() ? null : read;
            if (name != null) {
                // setName also puts the name first in names; false, so reading does not count as a
                // change.
                setName(name, false);
            }
            sizeX = stream.readDouble();
            sizeY = stream.readDouble();
            sizeZ = stream.readDouble();
            placed = stream.readBoolean();
            int count = stream.readInt();
            // A negative count gives null points; zero gives an empty list.
            if (count < 0) {
                points = null;
            } else {
                points = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    points.add(new Services.Point32(stream.readFloat(), stream.readFloat(), stream.readFloat()));
                }
            }
            // Bounds worked out for the old points are dropped.
            invalidate();
            return true;
        } catch (java.io.IOException e) {
            // Fields read before the failure keep their new values.
            Log.logger.debug(Log.describe(e));
            return false;
        }
    }

    /** @return the labels of the item's parameters, by parameter (none of the base item) */
    public Map<Attribute2, String> getParamLabels() {
        return new java.util.LinkedHashMap<>();
    }

    /** @return the texts of the item's parameter values, by parameter (none of the base item) */
    public Map<Attribute2, String> getParamValues() {
        return new java.util.LinkedHashMap<>();
    }

    /** @return the item's parameters: the coordinates of its centre */
    public java.util.stream.Stream<Attribute2> getParamKeys() {
        return java.util.stream.Stream.of(CenterField.values());
    }

    /** @return the value of a parameter: a coordinate of the centre of the item's frame, else null */
    public Object getParam(Attribute2 attribute) {
        // Only centre coordinates are parameters here; any other attribute gives null.
        CenterField field = attribute != null ? attribute.as(CenterField.class) : null;
        Mesh frame = getCurrentFrame();
        if (field == null || frame == null) {
            return null;
        }
        Services.Vector3 origin = frame.getOrigin();
        // The origin of the current frame, not the centre of the points.
        return Double.valueOf(field == CenterField.CENTER_X ? origin.x : field == CenterField.CENTER_Y ? origin.y
                : origin.z);
    }

    /**
     * Sets a parameter: a coordinate of the item's centre moves the item's points and frame there.
     *
     * @param notify whether the change counts as a change of the item
     * @return whether it was set
     */
    public boolean setParam(Attribute2 attribute, Object value, boolean notify) {
        CenterField field = attribute != null ? attribute.as(CenterField.class) : null;
        Mesh frame = getCurrentFrame();
        // Values that are not numbers, null included, are refused.
        if (field == null || frame == null || !(value instanceof Number)) {
            return false;
        }
        Services.Vector3 origin = frame.getOrigin();
        // The shift is target minus current: CENTER_X 5 with origin x 2 moves points and frame 3
        // along x.
        double shift = ((Number) value).doubleValue()
                - (field == CenterField.CENTER_X ? origin.x : field == CenterField.CENTER_Y ? origin.y : origin.z);
        float dx = field == CenterField.CENTER_X ? (float) shift : 0.0F;
        float dy = field == CenterField.CENTER_Y ? (float) shift : 0.0F;
        float dz = field == CenterField.CENTER_Z ? (float) shift : 0.0F;
        if (points != null) {
            for (Services.Point32 p : points) {
                // Points change in place, so a list taken through getLocalPoints sees the move.
                p.set(p.x + dx, p.y + dy, p.z + dz);
            }
        }
        // The frame moves by the same shift, so frame and points stay together; setOrigin writes
        // it back.
        origin.add(new org.jogamp.vecmath.Vector3d(dx, dy, dz));
        frame.setOrigin(origin);
        invalidate();
        if (notify) {
            markModified();
        }
        return true;
    }

    /** @return the item's name and value pairs for an export in the given format (none of the base item) */
    public List<javafx.util.Pair<String, String>> getExportPairs(String format) {
        return new ArrayList<>();
    }

    // --- parts: a part's solid, its paired part, its drag along a pick ray ---

    /** the surface fitted to the item's placed points, or null */
    protected Sampler fittedSurface;

    /** the size of the item's label in the scene */
    protected float labelSize;

    /**
     * A key of its own, so the drag anchor does not clash with the start points kept under the
     * item itself.
     */
    private final Object dragAnchorKey = new Object();

    /** @return the flat shape the item's outline bounds, or null (the base item has none) */
    public ActiveState buildMesh() {
        return null;
    }

    /** @return the solid shape of the item, or null (the base item has none) */
    public ActiveState getSolid() {
        return null;
    }

    /** @return the height of the item over its paired item (0 for the base item) */
    public double computeHeight() {
        return 0.0D;
    }

    /** @return the ways the item can be moved in a canvas: translation only */
    public TransformMode[] getHandles(Canvas canvas) {
        return Manipulator.TRANSLATE_MODES;
    }

    /** @return the item's section through a point, or null (the base item has none) */
    public List<Services.Vector3> sampleSection(Services.Vector3 center) {
        return null;
    }

    /** @return the priority of the item: the first of its keys' priorities that is not the default 1 */
    public int getPriority() {
        return 1;
    }

    /** @return the priority the item's property {@code key} gives it: 1 when it is blank, else its number */
    public int getPriorityFor(String key) {
        // formatProperty never returns null, so isEmpty is safe to call.
        String value = formatProperty(key);
        try {
            // Blank or any text that is not a whole number gives 1; spaces are trimmed, so " 3 "
            // gives 3.
            return value.isEmpty() ? 1 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** @return the name the item's names derive from: its name */
    public String getBaseName() {
        return getName();
    }

    /** @return when the item's span begins, or null (the base item has no span) */
    public java.util.Date getStartDate() {
        return null;
    }

    /** @return when the item's span ends, or null (the base item has no span) */
    public java.util.Date getEndDate() {
        return null;
    }

    /** @return the property a key of the item stands for: the key itself, or null when the item does not keep it */
    protected DesignationParser mapProperty(DesignationParser prop) {
        return prop;
    }

    /** @return the label shown for the item and its paired item: its own */
    public String getMergedLabel() {
        return getBaseLabel();
    }

    /** @return the notes shown for the item and its paired item: its own */
    public String getMergedNotes() {
        return getNotesValue();
    }

    /** @return the tags shown for the item and its paired item: its own */
    public String getMergedTags() {
        return getTagsValue();
    }

    /** @return the name of the source the item comes from: its type name */
    public String getSourceName() {
        return getTypeName();
    }

    /** Gives the item its default points; @return whether it got them (the base item has none) */
    public boolean createDefaultVertices() {
        return false;
    }

    /** @return the outline the item is cut or drawn by, or null (the base item has none) */
    public ShapeHandle createOutline(boolean front, boolean back, double height, int image, double padding,
            boolean flag, boolean singleSided) {
        return null;
    }

    /** @return where a ray hits the item, or null (the base item is not hit) */
    public PickResult intersect(Services.Vector3 from, Services.Vector3d direction) {
        return null;
    }

    /** @return whether picks find the item: when it is enabled */
    public boolean isPickable() {
        return isEnabled();
    }

    /** @return whether the item takes part in the scene: when it is enabled */
    public boolean isActive() {
        return isEnabled();
    }

    /** @return whether the mouse is over the item (the base item keeps no hover, as {@link #isSelected(boolean)}) */
    public boolean isHovered() {
        return false;
    }

    /** Counts a change of the item's geometry. */
    public void markDirty() {
        invalidate();
        markModified();
    }

    /** Brings the item up to date after a change of its own. */
    public void notifyChanged() {
        refresh(false);
    }

    /** @param modified whether the item counts as changed since it was committed */
    public void setModified(boolean modified) {
        // false commits without an update; true counts one more change.
        if (modified) {
            markModified();
        } else {
            committedState = currentState;
        }
    }

    /** Brings the item up to date without committing. */
    public void refresh() {
        refresh(false);
    }

    /** @return the item's own label: its label */
    public String getBaseLabel() {
        return getLabel();
    }

    /** @return the item's notes, or null */
    public String getNotesValue() {
        return null;
    }

    /** @return the item's tags, or null */
    public String getTagsValue() {
        return null;
    }

    /** @return the text of the item's property {@code key}: blank when it has none */
    public String formatProperty(String key) {
        Object value = getProperty(key);
        return value != null ? String.valueOf(value) : "";
    }

    /** @return the title the item is shown under: its display name */
    public String getDisplayTitle() {
        return getDisplayName();
    }

    /** @return the item's nominal width */
    public double getExtentX() {
        return sizeX;
    }

    /** @return the item's nominal height */
    public double getExtentY() {
        return sizeY;
    }

    /** @return whether the item is built with details (the base item is not) */
    public boolean isDetailed() {
        return false;
    }

    /** @return how much of the item is drawn over the canvas: its display mode */
    public int getDetailLevel() {
        return getDisplayMode();
    }

    /** @return the style the item is drawn in: blank for the default */
    public String getStyle() {
        return "";
    }

    /** @return the colour mode the item is drawn in: 1 selected, 0 hovered (when asked), else 2 */
    public int getColorMode(boolean withHover) {
        // Selection wins over hover.
        return isSelected() ? 1 : withHover && isHovered() ? 0 : 2;
    }

    /** @return whether the item's volume is drawn: when its outline is */
    public boolean isVolumeShown() {
        return showsOutline();
    }

    /** @return whether the labels of the item's vertices are drawn: when its labels are */
    public boolean areVertexLabelsShown() {
        return showsLabels();
    }

    /** Updates the item's label after its size changed (the base item draws none in the scene). */
    public void refreshLabel() {
    }

    /**
     * Drags the item in the plane of a frame by a pick ray: its points move by the way from where the ray met the
     * plane when the drag began to where it meets it now ({@link #applyDrag}).
     *
     * @param constrained move along the frame axis the drag goes furthest along only
     * @return whether the points moved
     */
    public boolean dragConstrained(TransformConstraints constraints, Mesh frame, Services.Vector3 origin,
            Services.Vector3 direction, boolean constrained) {
        if (frame == null || origin == null || direction == null) {
            return false;
        }
        // The plane goes through the frame's origin with the frame's z axis as its normal.
        org.jogamp.vecmath.Vector3d normal = new org.jogamp.vecmath.Vector3d(frame.getAxisZ());
        double along = normal.dot(direction);
        // A ray (nearly) parallel to the plane does not meet it; nothing moves.
        if (Math.abs(along) < 1.0E-12) {
            return false;
        }
        org.jogamp.vecmath.Vector3d toPlane = new org.jogamp.vecmath.Vector3d(frame.getOrigin());
        toPlane.sub(origin);
        Services.Vector3 hit = new Services.Vector3(direction);
        // Ray and plane meet at origin + direction·(n·(o − origin))/(n·direction); for plane z = 0
        // and a ray from (0, 0, 10) along (0, 0, -1) that is 10 and the hit (0, 0, 0).
        hit.scaleAdd(normal.dot(toPlane) / along, origin);
        PropertyMap data = constraints != null ? constraints.getTransientData() : null;
        Services.Vector3 anchor = data != null ? (Services.Vector3) data.get(dragAnchorKey) : null;
        // The first call of a drag keeps its hit as anchor, so later calls move by anchor to hit
        // and do not add up; without constraints the anchor is the hit itself and nothing moves.
        if (anchor == null) {
            anchor = hit;
            if (data != null) {
                data.put(dragAnchorKey, anchor);
            }
        }
        return applyDrag(constraints, frame, anchor, hit, constrained);
    }

    /** @return the material the item is made of, or null (the base item names none) */
    public Material getMaterial() {
        return null;
    }

    /** @return the place of the material {@code key} among the item's materials, -1 (the base item has none) */
    public int getMaterialIndex(String key) {
        return -1;
    }

    /** Drags the item in the plane of a frame by a pick ray, along both of the frame's axes. */
    public boolean dragFree(TransformConstraints constraints, Mesh frame, Services.Vector3 origin,
            Services.Vector3 direction) {
        // Not constrained: the move follows both frame axes.
        return dragConstrained(constraints, frame, origin, direction, false);
    }
}
