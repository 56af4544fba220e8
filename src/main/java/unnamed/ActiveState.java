package unnamed;

import geometry.Vector3;

import java.util.HashMap;
import java.util.Map;

import org.jogamp.java3d.Bounds;

/**
 * An object of the project's scene as the menus and lists reach it: it belongs to a {@link Layer}, has a name, a
 * detail line, flags (bits), properties, a mark and the ratios shown in lists, and it can be shown, hidden and
 * located in the views ({@link DisplayTarget}). Copying it into a layer adds a copy there.
 */
public class ActiveState implements DisplayTarget, SceneObject, Selectable, Observer2, Cloneable {

    private Layer parent;
    private String name = "";
    private String detail = "";
    private String serviceName = "";
    private byte flags;
    private boolean marked;
    /**
     * -1 marks each ratio as unknown until it is set.
     */
    private double completionRatio = -1;
    private double scaleRatio = -1;
    private double zoomRatio = -1;
    private AppContext6.Point3 position = new AppContext6.Point3();
    private PropertyMap properties = new PropertyMap();
    private Map<Object, Boolean> displayFlags = new HashMap<>();

    public ActiveState() {
    }

    public ActiveState(String name, byte flags) {
        // A null name is stored as "", so the name is never null after this.
        this.name = name == null ? "" : name;
        this.flags = flags;
    }

    /**
     * @return the layer holding the object, or null
     */
    public Layer getParent() {
        return parent;
    }

    void setParent(Layer parent) {
        this.parent = parent;
    }

    /**
     * Adds a copy of the object to a layer.
     */
    public void copyTo(Layer layer) {
        if (layer != null) {
            // A null layer is ignored; the layer receives a fresh copy, never this object.
            layer.addState(copy());
        }
    }

    /**
     * @return a copy of the object, in no layer
     */
    protected ActiveState copy() {
        try {
            // clone() is shallow, so every mutable field below is replaced. The copy then shares
            // no properties, flags, position, elements or pending events with this object.
            ActiveState copy = (ActiveState) clone();
            copy.parent = null;
            copy.properties = new PropertyMap(properties);
            copy.displayFlags = new HashMap<>(displayFlags);
            // matrix is not replaced here; this class only ever assigns a new Account to it and
            // never changes it in place.
            copy.position = new AppContext6.Point3(position);
            copy.elements = new java.util.ArrayList<>(getElements());
            // pendingEvents is always an EnumSet. EnumSet.copyOf on an empty collection of another
            // kind would throw.
            copy.pendingEvents = java.util.EnumSet.copyOf(pendingEvents);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param mask flag bits
     * @return whether all those bits are set
     */
    public boolean hasFlag(byte mask) {
        // Every bit of the mask must be set. Flags 0b0110 with mask 0b0010 gives true, with mask
        // 0b0011 false; mask 0 is always true.
        return (flags & mask) == mask;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * @return the name of the service (kind of object) the object's icon is looked up by
     */
    public String getServiceName() {
        return serviceName;
    }

    @Override
    public String getViewName() {
        return name;
    }

    /**
     * @return the context the object is shown in
     */
    public AppContext7 getContext() {
        return AppContext7.getInstance();
    }

    public boolean isMarked() {
        return marked;
    }

    public PropertyMap getProperties() {
        // Returns the live map; changes made through it change this object.
        return properties;
    }

    /** @return how far the object is done (0..1), or -1 when unknown */
    public double getCompletionRatio() {
        return completionRatio;
    }

    /** @return the object's scale (1 = full), or -1 when unknown */
    public double getScaleRatio() {
        return scaleRatio;
    }

    /** @return the object's zoom (1 = full), or -1 when unknown */
    public double getZoomRatio() {
        return zoomRatio;
    }

    /**
     * @param full whether the text holds the detail line too
     * @return the object's description
     */
    public String describe(boolean full) {
        // The detail is appended only when asked for and non-empty: name "A" with detail "x" gives
        // "A x".
        return full && !detail.isEmpty() ? name + " " + detail : name;
    }

    /**
     * @return the value of the object's property {@code key} (null when it has none)
     */
    public Object getValue(String key, String... extra) {
        return properties.get(key);
    }

    /**
     * Sets the value the object's feature shows.
     */
    public void setValue(String value) {
        changed();
    }

    @Override
    public Map<Object, Boolean> getDisplayFlags() {
        // Returns the live map; changes made through it change this object's display flags.
        return displayFlags;
    }

    @Override
    public Vector3 getPosition() {
        return new Vector3(position);
    }

    @Override
    public Bounds getBounds() {
        return null;
    }

    /**
     * @return the bounds of the object: its place
     */
    @Override
    public AuxiliaryData getRoot() {
        AuxiliaryData box = new AuxiliaryData();
        box.extend(position);
        return box;
    }

    @Override
    public String toString() {
        return name;
    }

    // ---- the object as a row of a table (RowTableModel2) ----

    private long id;
    private ActiveState idOwner;

    /**
     * @return the object's identifier, drawn the first time it is asked for (a copy draws its own)
     */
    @Override
    public synchronized TargetId getIdentifier() {
        // A clone keeps idOwner pointing at the original, so it fails this test and draws its own
        // identifier. The method is synchronized so two callers never draw two numbers.
        if (idOwner != this) {
            idOwner = this;
            id = TargetId.next();
        }
        // Each call returns a new TargetId holding the same number.
        return new TargetId(id);
    }

    /**
     * @return the object's content, its properties, which the tables' columns read
     */
    public PropertyMap getContent() {
        return properties;
    }

    /**
     * @param full whether the name holds the detail line too
     * @return the name the lists and tables show for the object
     */
    public String getDisplayName(boolean full) {
        return describe(full);
    }

    /**
     * @return the object's property named by the attribute (null when it has none)
     */
    @Override
    public Object getValue(Attribute2 attribute) {
        // Looked up by the attribute's toString(), the same key setProperty(Attribute2, ...)
        // stores under.
        return attribute == null ? null : properties.get(attribute.toString());
    }

    // ---- the object in the section files of an export (ReportWriter) ----

    /** @return the object's name as reports show it */
    @Override
    public String getTitle() {
        return getName();
    }

    /**
     * @param nodeType the number of a kind of node
     * @return the name given to a node of that kind that has no label of its own: its number
     */
    public static String spacesOf(int nodeType) {
        return String.valueOf(nodeType);
    }

    /** @return the names of the object's properties: the columns of its section's table */
    public java.util.List<String> getFields() {
        java.util.List<String> fields = new java.util.ArrayList<>();
        for (Object key : properties.keys()) {
            // Column names come in properties.keys() order. writeHeader writes the values in that
            // same order, so both must iterate alike.
            fields.add(String.valueOf(key));
        }
        return fields;
    }

    /** @return whether the object's section gets a table file (it has properties to fill its columns) */
    public boolean hasHeader() {
        return !properties.isEmpty();
    }

    /** @return whether the object's section gets a body file (every object describes itself) */
    public boolean hasFooter() {
        return true;
    }

    /**
     * Writes the object's row of its section's table: its property values, tab-separated.
     *
     * @throws java.io.IOException when it can't be written
     */
    public void writeHeader(java.io.BufferedWriter writer) throws java.io.IOException {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (Object key : properties.keys()) {
            // A null value is written as the text "null".
            values.add(String.valueOf(properties.get(key)));
        }
        writer.write(CollectionUtils.joinWith("\t", values));
        writer.newLine();
    }

    /**
     * Writes the object's line of its section's body file: its description.
     *
     * @throws java.io.IOException when it can't be written
     */
    public void writeBody(java.io.BufferedWriter writer) throws java.io.IOException {
        writer.write(describe(true));
        writer.newLine();
    }

    /**
     * Adds the object to an archive: an entry named after it holding its description.
     *
     * @param writer the archive
     * @param offset the transform of the export's frame
     */
    public void writeTo(ArchiveWriter writer, geometry.Ray3 offset) {
        writer.addEntry(getName(), describe(true));
    }

    private volatile boolean anchored;

    /** @return whether the object is anchored: it stays where it is while the others are transformed */
    public boolean isAnchored() {
        return anchored;
    }

    /** {@inheritDoc} (both of its kinds keep none) */
    @Override
    public PropertyMap getCalcState() {
        return DisplayTarget.super.getCalcState();
    }

    /** @return the code of the editing mode the object is worked on in (-1: none) */
    public int getCode() {
        return -1;
    }
    /** @return the placement of the object: its transform ({@link #getMatrix()}) */
    public TransformNode getPlacement() {
        return inverse -> {
            // Reads matrix when the placement is used, not when getPlacement() was called, so it
            // follows later setMatrix calls. Inverting acts on the new Ray3, not on the field.
            geometry.Ray3 t = new geometry.Ray3(matrix);
            if (inverse) {
                t.invert();
            }
            return t;
        };
    }
    // ---- the tracker a view tool keeps of the object (ViewTool) ----

    private AppContext6.Account matrix = new AppContext6.Account(new geometry.Account());

    /** @return the object's transform */
    public AppContext6.Account getMatrix() {
        return new AppContext6.Account(matrix);
    }

    public void setMatrix(org.jogamp.vecmath.Matrix4d m) {
        matrix = new AppContext6.Account(m);
        changed();
    }

    /** Sets a field of the object ({@link CenterField#MATRIX}: its transform); with {@code notify} the views redraw. */
    public void setField(CenterField field, Object value, boolean notify) {
        if (field == CenterField.MATRIX) {
            // For MATRIX the value must be a Matrix4d, or the cast throws ClassCastException.
            matrix = new AppContext6.Account((org.jogamp.vecmath.Matrix4d) value);
        } else {
            // Other fields are keyed by the CenterField constant itself, while putValue and
            // setProperty key by strings.
            properties.put(field, value);
        }
        if (notify) {
            changed();
        }
    }

    public void refresh() {
        changed();
    }

    private Object source;

    /** @return what the object was made from (a scene node read from a file), or null */
    public Object getSource() {
        return source;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    /** Puts a property of the object; {@code asDescription}: it is the detail line too. */
    public void putValue(String key, Object value, boolean asDescription) {
        properties.put(key, value);
        if (asDescription) {
            // A null value makes the detail the text "null".
            detail = String.valueOf(value);
        }
        changed();
    }

    public void removeValue(String key, boolean asDescription) {
        properties.remove(key);
        if (asDescription) {
            detail = "";
        }
        changed();
    }

    // ---- the object as a shape of the scene (Spheroid, ConeShape, IsolationGroup) ----

    private AppContext7 context;
    /** the package (project body) the object belongs to */
    protected PackageBase container;
    protected boolean active;
    private float scale = 1.0F;
    /** the shape's points in its own frame, and placed by its transform */
    protected AuxiliaryData localPoints = new AuxiliaryData();
    protected AuxiliaryData transformedPoints = new AuxiliaryData();
    /** the box of the shape in its own frame and placed by its transform, and the size that bounds it */
    protected AuxiliaryData surface = new AuxiliaryData();
    protected AuxiliaryData placed = new AuxiliaryData();
    protected float effectiveRadius;

    /**
     * @param context the context the object is shown in
     * @param body    the package (project body) it belongs to
     */
    public ActiveState(AppContext7 context, PackageBase body) {
        init(context, body);
    }

    /** Joins the object again to its context and package (see {@link #init(AppContext7, PackageBase)}). */
    public void init() {
        init(context, container);
    }

    /** Joins the object to a context and a package. */
    public void init(AppContext7 context, PackageBase body) {
        this.context = context;
        this.container = body;
    }

    /** @return the package the object belongs to, or null */
    public PackageBase getOwner() {
        return container;
    }

    /** Sets the object's first state (see {@link #setDefaultState}). */
    public void initDefaults() {
        setDefaultState(false);
    }

    /** Makes the object active, at full scale and placed at the origin; with {@code notify} the views redraw. */
    public void setDefaultState(boolean notify) {
        active = true;
        scale = 1.0F;
        matrix = createTransform();
        if (notify) {
            changed();
        }
    }

    /** @return the pose a new object of this kind stands in */
    protected AppContext6.Account createTransform() {
        return new AppContext6.Account();
    }

    /** Sets the object's identifier (0: one is drawn when it is first asked for). */
    public synchronized void setId(long id, boolean notify) {
        this.id = id;
        // 0 clears the owner, so the next getIdentifier() draws a fresh number; any other value is
        // kept as the object's own.
        idOwner = id == 0L ? null : this;
        if (notify) {
            changed();
        }
    }

    /** @see #setId(long, boolean) */
    public void setTimestamp(long id, boolean notify) {
        setId(id, notify);
    }

    /** @return the identifier the object was given ({@link #setId}; 0: none yet) */
    public synchronized int getId() {
        // The long is narrowed to int, keeping its low 32 bits: 4294967301 gives 5.
        return idOwner == this ? (int) id : 0;
    }

    // ---- the object as an entry read from a model archive (ArchiveLoader) ----

    /** @return whether the object read is of a known kind */
    public boolean isValid() {
        // Here getTypeId() is 0, so an object reads as valid only when a subclass overrides it.
        return getTypeId() != 0;
    }

    /** @see #getTypeId() */
    public int getType() {
        return getTypeId();
    }

    /** @return the name of the kind numbered {@code type} */
    public static String typeName(int type) {
        return ItemFactory.typeName(type);
    }

    /** @see #typeName */
    public static String nameOf(int type) {
        return typeName(type);
    }

    /** Places the object by {@code offset}: its transform follows the offset's. */
    public void apply(geometry.Ray3 offset) {
        // Matrix4d.mul sets this = this × argument, so the result is offset × transform. The
        // object's own transform applies first, then the offset.
        org.jogamp.vecmath.Matrix4d m = new org.jogamp.vecmath.Matrix4d(offset);
        m.mul(getMatrix());
        setMatrix(m);
    }

    /** @return the index of the archive tree node the object was read under: it records none (-1), so it goes to the root */
    public long getParentIndex() {
        return -1L;
    }

    /** Tells the views the object read is ready to draw. */
    public void finish() {
        changed();
    }

    /** @return the scale the object is shown at (1 = its own size) */
    public float getScale() {
        return scale;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** @return whether the object is active and can be measured */
    public boolean isReady() {
        return active;
    }

    /** @see #isReady() */
    public boolean isActive() {
        return isReady();
    }

    /** @return the pose the object's volume stands in: its transform */
    public Services.TVolume getVolume() {
        return new Services.TVolume(matrix);
    }

    @Override
    public AppContext6.Account getTransform() {
        return getMatrix();
    }

    @Override
    public void setTransform(org.jogamp.vecmath.Matrix4d transform) {
        setMatrix(transform);
    }

    /** @return the inverse of the object's transform: from the world into its own frame */
    public AppContext6.Account getInverseTransform() {
        AppContext6.Account inverse = getMatrix();
        // getMatrix() gives a new Account, and that one is inverted.
        inverse.invert();
        return inverse;
    }

    /** Builds the object's points from its shape and transform (none by default). */
    public void buildMesh() {
    }

    /** Tells the views the object changed (with {@code notify}). */
    public void invalidate(boolean notify) {
        if (notify) {
            changed();
        }
    }

    /** Takes the bounds of the placed points (or of the placed box) as the object's bounds. */
    public void updateBounds() {
        // Placed points win over the placed box. With neither, bounds is null and getShapeBounds()
        // falls back to getRoot().
        bounds = transformedPoints.hasPoints() ? transformedPoints : placed.hasPoints() ? placed : null;
    }

    private AuxiliaryData bounds;

    /** @return the bounds of the object's points, or its place when it has none */
    public AuxiliaryData getShapeBounds() {
        return bounds != null ? bounds : getRoot();
    }

    /** @return the Java3D shapes the object is drawn with */
    public Object getDrawables() {
        return new java.util.ArrayList<Object>();
    }

    /** Reads the object from the property lines {@link #getPropertyStrings} wrote. */
    public void readProperties(java.util.List<String> properties, LicenseInfo license) {
    }

    /** @return the object as property lines (its placement, by default) */
    public java.util.List<String> getPropertyStrings() {
        return AngleConverter.toPropertyStrings(getPlacement());
    }

    /** Forgets what the object computed (nothing by default). */
    public void clearState() {
    }

    /** @return whether the object may be placed under the constraints */
    public boolean canPlace(TransformConstraints constraints, Canvas canvas) {
        return true;
    }

    /** @return the distance of a point to the object (to its bounds by default) */
    public double getDistance(double x, double y, double z) {
        AuxiliaryData box = getShapeBounds();
        // Without valid bounds the distance reads as 1e10, very far away rather than 0.
        return AuxiliaryData.isValid(box) ? box.distanceTo(x, y, z) : 1.0E10D;
    }

    /** @return the distance of a point to the object, negative inside where the shape knows it */
    public double signedDistance(double x, double y, double z) {
        return getDistance(x, y, z);
    }

    /** @return whether the point lies in the object (in its bounds by default) */
    public boolean containsPoint(double x, double y, double z) {
        AuxiliaryData box = getShapeBounds();
        // Invalid bounds never contain a point.
        return AuxiliaryData.isValid(box) && box.contains(new org.jogamp.vecmath.Point3d(x, y, z));
    }

    /** @return the name of the object's kind */
    public String getTypeName() {
        return getServiceName();
    }

    /** @return the number of the object's kind (0: none) */
    public int getTypeId() {
        return 0;
    }

    /** @return the place of the object's kind in the lists (0: first) */
    public int getTypeIndex() {
        return 0;
    }

    public int getPrimitiveCount() {
        return 0;
    }

    /** @return a vertex of the object's mesh, or null */
    public AppContext6.Vertex getVertex(int index, boolean useReflections) {
        return null;
    }

    public int getRowCount() {
        return 0;
    }

    public int getColumnCount() {
        return 0;
    }

    public int getRowStride() {
        return 0;
    }

    public int getColumnStride() {
        return 0;
    }

    /** @return the number of values {@link #writeBuffer} writes per object (0: none) */
    public int getDimensionCount() {
        return 0;
    }

    /** Writes the object's shape values for the GPU; @return whether it has any */
    public boolean writeBuffer(java.nio.ByteBuffer buffer) {
        return false;
    }

    /** @return whether the object moves by itself (its shape is recomputed each frame) */
    public boolean isDynamic() {
        return false;
    }

    /** @return whether the user may select the object */
    public boolean isSelectable() {
        return true;
    }

    /** @return the size of the sphere that bounds the object, as shown */
    public float getBoundingSize() {
        return 0.0F;
    }

    /** @return the object's triangle mesh (placed by its transform), or null when it has none */
    public ShapeHandle createMesh(boolean simpleMesh, boolean highDetailMesh, double uv1, int uv2,
            double edgeTolerance, boolean calculateUV2, boolean variableEdgeLength) {
        return null;
    }

    public void markModified() {
    }

    /** Tells the scene's change listeners and the views of a change of the object. */
    public void fireEvent(EventType2 type, boolean adjusting) {
        AppContext9 scene = AppContext8.getContext();
        // With no scene no listeners are told, but the views still are.
        if (scene != null) {
            scene.fireChangeEvent(new ChangeEvent2(type, adjusting));
        }
        changed();
    }

    /** Tells the views the object changed. */
    public void notifyChange(boolean notify) {
        changed();
    }

    /** @return the properties the object's property page shows */
    public java.util.stream.Stream<Attribute2> streamProperties() {
        return java.util.stream.Stream.empty();
    }

    /** @return the value of a property of the page (the property kept under its name by default) */
    public Object getProperty(Attribute2 prop) {
        return getValue(prop);
    }

    /** @return how the page may reach a property */
    public AccessLevel getPropertyAccess(Attribute2 prop, Object value) {
        return getAccessLevel();
    }

    /** @return how the page may reach the object's properties: read only when it is protected */
    public AccessLevel getAccessLevel() {
        return isProtected() ? AccessLevel.READ_ONLY : AccessLevel.ENABLED;
    }

    /** Sets a property of the page (kept under its name by default); @return whether it was set */
    public boolean setProperty(Attribute2 prop, Object value, boolean ignore) {
        Object oldValue = getProperty(prop);
        // The old value is read before the put so the change notice can carry it.
        properties.put(prop.toString(), value);
        // ignore serves as both silent and propagate. true marks the object modified but fires no
        // event; false fires a non-adjusting RECALCULATE_SHAPE. The method always reports true.
        notifyPropertyChange(prop, oldValue, true, ignore, ignore);
        return true;
    }

    /** Tells the page that a property changed with another one ({@code oldValue}: its value before). */
    public void notifyDependentChange(Attribute2 prop, Object oldValue) {
        changed();
    }

    /**
     * Tells the views a property was changed.
     *
     * @param modified whether the object is modified by it
     */
    public void notifyPropertyChange(Attribute2 prop, Object oldValue, boolean modified, boolean silent,
            boolean propagate) {
        if (modified) {
            // The change is recorded as a modification even when it is silent.
            markModified();
        }
        if (!silent) {
            fireEvent(EventType2.RECALCULATE_SHAPE, propagate);
        }
    }

    /** @return the tooltips of the page's properties */
    public Map<Attribute2, String> getPropertyDescriptions() {
        return new java.util.LinkedHashMap<>();
    }

    /** @return the titles of the page's properties */
    public Map<Attribute2, String> getPropertyTitles() {
        return new java.util.LinkedHashMap<>();
    }

    /** Adds the titles of the properties every object has (none here). */
    protected void addBaseTitles(Map<Attribute2, String> titles) {
    }

    /** Adds the titles of the object's own properties (none here). */
    protected void addTitles(Map<Attribute2, String> titles) {
    }

    /** Adds the title of a property: the message kept under its name. */
    protected void addTitle(Attribute2 prop, Map<Attribute2, String> titles) {
        titles.put(prop, Messages.get(prop.toString()));
    }

    /** @return the lines the object's tooltip shows */
    public java.util.List<String> getInfoLines() {
        return new java.util.ArrayList<>();
    }

    /** @return the lines of the object in an inspection report, given in the frame {@code origin} */
    public java.util.List<String> getInspectionLines(AppContext6.Ray3 origin, String object, String extId) {
        return new java.util.ArrayList<>();
    }

    /** @return a point of the object as an inspection report writes it, in the frame {@code origin} */
    protected String formatPosition(Vector3 position, geometry.Ray3 origin, String text) {
        return ReportWriter.formatPoint(new geometry.Point3(position), null, origin, text);
    }

    /** @return the object's pose as an inspection report writes it, in the frame {@code origin} */
    protected String formatOrientation(geometry.Ray3 origin) {
        return ReportWriter.formatPose(getMatrix(), origin, (point, x, y) -> {
        });
    }

    /** Writes the object's own fields to a save file (none by default). */
    public void writeData(SaveContext context) {
    }

    /** Reads the fields {@link #writeData} wrote; @return whether they could be read */
    public boolean readData(java.io.DataInputStream dis, String filePath, String tempDir) {
        return true;
    }

    // ---- the object as the content of an isolation group (IsolationGroup) ----

    /** the bounds of the object in its own frame and in the world, as {@link #recomputeBounds} sets them */
    protected AuxiliaryData localData = new AuxiliaryData();
    protected AuxiliaryData worldData = new AuxiliaryData();
    private float depth;

    /** @see #streamProperties() */
    public java.util.stream.Stream<Attribute2> getItems() {
        return streamProperties();
    }

    /** @return the layer the object is in, or null */
    public Layer getLayerSet() {
        return getParent();
    }

    /** Renames the object; with {@code notify} the views redraw. */
    public void setName(String name, boolean notify) {
        this.name = name == null ? "" : name;
        if (notify) {
            changed();
        }
    }

    /** @return the object's name without its detail line */
    public String getBaseName() {
        return getName();
    }

    /** Tells the views the object changed. */
    public void refresh(boolean rebuild, boolean notify) {
        if (rebuild) {
            // Only the points are rebuilt; the bounds keep their value until recomputeBounds()
            // runs.
            buildMesh();
        }
        changed();
    }

    /**
     * Puts the object into a layer.
     *
     * @param notify whether the views are told
     */
    public void attachTo(Layer layer, ActiveState after, boolean select, boolean copy, boolean silent,
            boolean notify) {
        layer.addState(this);
        if (notify) {
            changed();
        }
    }

    /** Builds the object's shape and bounds once its fields are set. */
    public void initialize() {
        // Points come first, because the bounds are taken from the points buildMesh() made.
        buildMesh();
        recomputeBounds();
    }

    public void notifyChanged() {
        changed();
    }

    /** Works out the object's bounds again (from its placed points). */
    public void recomputeBounds() {
        // Must run before worldData is read, since getShapeBounds() uses the bounds it sets.
        updateBounds();
        localData = localPoints.hasPoints() ? localPoints : surface;
        worldData = getShapeBounds();
    }

    /** @return the object's bounds in the world */
    public AuxiliaryData getMaxBounds() {
        return getShapeBounds();
    }

    /** @return the object's bounds in its own frame */
    public AuxiliaryData getMinBounds() {
        return localPoints.hasPoints() ? localPoints : surface;
    }

    /** @see #getPropertyAccess */
    public AccessLevel getAccessLevel(Attribute2 prop, Object value) {
        return getPropertyAccess(prop, value);
    }

    /** @see #getProperty */
    public Object getAccess(Attribute2 prop) {
        return getProperty(prop);
    }

    /** @see #setProperty */
    public boolean setAccess(Attribute2 prop, Object value, boolean ignore) {
        return setProperty(prop, value, ignore);
    }

    /** @see #notifyPropertyChange */
    public void applyAccess(Attribute2 prop, Object oldValue, boolean modified, boolean silent, boolean propagate) {
        notifyPropertyChange(prop, oldValue, modified, silent, propagate);
    }

    /** @return whether the object may not be changed */
    public boolean isReadOnly() {
        return isProtected();
    }

    /** Marks the object as changed since it was saved (or not). */
    public void setDirty(boolean dirty) {
    }

    /** Sets the scale the object is shown at. */
    public void setScaleFactor(float factor, boolean notify) {
        scale = factor;
        if (notify) {
            changed();
        }
    }

    /** @see #getScale() */
    public float getRelativeScale() {
        return getScale();
    }

    /** @see #setScaleFactor */
    public void setRelativeScale(float factor, boolean notify, boolean propagate) {
        setScaleFactor(factor, notify);
    }

    /** @see #getScale() */
    public float getBaseSize() {
        return getScale();
    }

    /** @see #getTypeId() */
    public int getTypeCode() {
        return getTypeId();
    }

    /** @return whether the object may not be moved or changed now: it was added locked */
    public boolean isLocked() {
        // Without flags the object is not locked.
        return itemFlags != null && itemFlags.locked;
    }

    /** @see #getVertex */
    public AppContext6.Vertex getCell(int index, boolean useReflections) {
        return getVertex(index, useReflections);
    }

    /** @see #getPrimitiveCount() */
    public int getMaxIndex() {
        return getPrimitiveCount();
    }

    /** @return whether the object holds a shape to show */
    public boolean hasChild() {
        return true;
    }

    /** @see #getDimensionCount() */
    public int getDimension() {
        return getDimensionCount();
    }

    /** @see #writeBuffer */
    public boolean writeBounds(java.nio.ByteBuffer buffer) {
        return writeBuffer(buffer);
    }

    /** @see #createMesh */
    public ShapeHandle createHandle(boolean simpleMesh, boolean highDetailMesh, double uv1, int uv2,
            double edgeTolerance, boolean calculateUV2, boolean variableEdgeLength) {
        return createMesh(simpleMesh, highDetailMesh, uv1, uv2, edgeTolerance, calculateUV2, variableEdgeLength);
    }

    /** @return the branch the object is drawn by in a view: its shapes, placed by its transform */
    public org.jogamp.java3d.BranchGroup createBranch(Canvas canvas) {
        org.jogamp.java3d.BranchGroup branch = new org.jogamp.java3d.BranchGroup();
        org.jogamp.java3d.TransformGroup group = TransformFactory.create(getMatrix(), false);
        // The group carries this object as user data, so code holding the group can reach the
        // object.
        group.setUserData(this);
        Object drawables = getDrawables();
        // Only Java3D nodes inside a collection are added; anything else leaves the group empty.
        if (drawables instanceof java.util.Collection) {
            for (Object o : (java.util.Collection<?>) drawables) {
                if (o instanceof org.jogamp.java3d.Node) {
                    group.addChild((org.jogamp.java3d.Node) o);
                }
            }
        }
        branch.addChild(group);
        return branch;
    }

    /** @return the first shape {@code item} is drawn with, or null */
    protected org.jogamp.java3d.Shape3D createShape(ActiveState item, Canvas canvas) {
        Object drawables = item.getDrawables();
        if (drawables instanceof java.util.Collection) {
            for (Object o : (java.util.Collection<?>) drawables) {
                if (o instanceof org.jogamp.java3d.Shape3D) {
                    return (org.jogamp.java3d.Shape3D) o;
                }
            }
        }
        return null;
    }

    /** @return the number of vertices of the object's mesh */
    public int getVertexCount() {
        // Each call builds a whole simple mesh, as getTriangleCount() does too, so repeated calls
        // repeat that work.
        ShapeHandle mesh = createMesh(true, false, 0, 0, 0, false, false);
        return mesh == null || mesh.vertices == null ? 0 : mesh.vertices.length;
    }

    /** @return the number of edges of the object's mesh (each shared by two triangles) */
    public int getEdgeCount() {
        // Assumes every edge is shared by two triangles: 12 triangles give 18 edges. Integer
        // division drops a half, so 5 triangles give 7.
        return getTriangleCount() * 3 / 2;
    }

    /** @return the number of triangles of the object's mesh */
    public int getTriangleCount() {
        ShapeHandle mesh = createMesh(true, false, 0, 0, 0, false, false);
        int count = 0;
        if (mesh != null && mesh.faceGroups != null) {
            for (FaceGroup group : mesh.faceGroups) {
                count += group.getFaces().size();
            }
        }
        return count;
    }

    /** @return the number of quadrangles of the object's mesh (it is made of triangles) */
    public int getQuadCount() {
        return 0;
    }

    /** @see #writeData */
    public void writeTo(SaveContext context) {
        writeData(context);
    }

    /** @see #readData */
    public boolean readFrom(java.io.DataInputStream dis, String version, String options) {
        return readData(dis, version, options);
    }

    /** Writes the object as a child in a save file: its type code, then its fields ({@link ItemFactory#read}). */
    public void writeChild(SaveContext context) throws java.io.IOException {
        // Order matters: the type code goes first, then the fields.
        context.getStream().writeInt(getTypeCode());
        writeTo(context);
    }

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth, boolean notify) {
        this.depth = depth;
        if (notify) {
            changed();
        }
    }

    public void setDrawn3D(boolean on, boolean notify) {
        setDrawFlag(DrawFlag.DRAWN_IN_3D, on, notify);
    }

    public void setDrawnInMap(boolean on, boolean notify) {
        setDrawFlag(DrawFlag.DRAWN_IN_MAP, on, notify);
    }

    public void setDrawn(boolean on, boolean notify) {
        setDrawFlag(DrawFlag.DRAWN, on, notify);
    }

    public boolean isDrawn3D() {
        return getDrawFlag(DrawFlag.DRAWN_IN_3D);
    }

    public boolean isDrawnInMap() {
        return getDrawFlag(DrawFlag.DRAWN_IN_MAP);
    }

    public boolean isDrawnBase() {
        return getDrawFlag(DrawFlag.DRAWN);
    }

    /** Switches a way the object is drawn on ({@code on}) or off. */
    public void applyDrawFlag(DrawFlag flag, boolean on, boolean notify) {
        setDrawFlag(flag, on, notify);
    }

    /** Tells the views the object changed. */
    public void refreshDisplay() {
        changed();
    }

    /** Tells the views the object's state changed. */
    public void updateState(boolean notify) {
        changed();
    }

    /** Called when the object's layer set is loaded (nothing by default). */
    public void onLoaded(boolean currentLayerSet) {
    }

    /** Called when the object's layer set is unloaded (nothing by default). */
    public void onUnloaded() {
    }

    public boolean isPickable() {
        return true;
    }

    /** @see #signedDistance */
    public double distanceTo(double x, double y, double z) {
        return signedDistance(x, y, z);
    }

    /** @return whether the object's bounds meet the box */
    public boolean intersects(AuxiliaryData box) {
        return getShapeBounds().intersects(box);
    }

    /** @return where the ray from {@code origin} along {@code direction} first meets the object, or null */
    public PickResult getIntersection(AppContext6.Point3 origin, AppContext6.Plane direction) {
        return null;
    }

    /** Called when the object was selected or unselected (the views redraw). */
    public void onSelectionChanged(boolean append) {
        changed();
    }

    /** @see #canPlace */
    public boolean acceptsDrop(TransformConstraints constraints, Canvas canvas) {
        return canPlace(constraints, canvas);
    }

    /** @return whether other objects may be put under the object */
    public boolean allowsChildren() {
        return false;
    }

    /** @see #isSelectable() */
    public boolean isSelectableByUser() {
        return isSelectable();
    }

    /** @return the colour the object is drawn in (r, g, b in x, y, z), or null for the default */
    public AppContext6.Vertex getAppearance() {
        return null;
    }

    /** Moves the object by {@code transform} (applied after its own). */
    public void applyTransform(AppContext6.Account transform) {
        AppContext6.Account m = new AppContext6.Account(transform);
        // Matrix4d.mul is this × argument, so the transform applies after the object's own.
        m.mul(matrix);
        setMatrix(m);
    }

    /** @return the object's transform into the world */
    public AppContext6.Account getWorldBounds() {
        return getMatrix();
    }

    /** @return the object's transform into its layer's frame (its own: layers are not moved) */
    public AppContext6.Account getLocalBounds() {
        return getMatrix();
    }

    /** @return whether the point lies in the object */
    public boolean pickAt(float x, float y, float z, boolean swap) {
        return containsPoint(x, y, z);
    }

    /** {@inheritDoc} (in the object, whatever the scene's frame) */
    @Override
    public boolean contains(double x, double y, double z, Config scene) {
        return containsPoint(x, y, z);
    }

    /** {@inheritDoc} (the object's centre) */
    @Override
    public boolean accepts(java.util.function.Predicate<org.jogamp.vecmath.Tuple3d> matcher) {
        AuxiliaryData box = getShapeBounds();
        // Uses the centre of the bounds, or the position when the bounds are invalid.
        return matcher.test(AuxiliaryData.isValid(box) ? box.getCenter() : new AppContext6.Point3(getPosition()));
    }

    private java.util.Set<EventType2> pendingEvents = java.util.EnumSet.noneOf(EventType2.class);

    /** Marks (or clears) a change of the object that its views are still to be told of. */
    public synchronized void setFlag(EventType2 event, boolean on) {
        if (on) {
            pendingEvents.add(event);
        } else {
            pendingEvents.remove(event);
        }
    }

    // ---- the element list the element dialog (ItemListDialog3) edits ----

    private java.util.List<Element2> elements = new java.util.ArrayList<>();
    private Map<String, Integer> elementViewState;

    /** @return the object's elements (a copy of the list) */
    @Override
    public synchronized java.util.List<Element2> getElements() {
        // Returns a copy, so callers may change the list freely; the elements themselves are
        // shared.
        return new java.util.ArrayList<>(elements);
    }

    public synchronized int getElementCount() {
        return elements.size();
    }

    public synchronized Element2 getElement(int index) {
        // An index outside 0..count-1 throws IndexOutOfBoundsException.
        return elements.get(index);
    }

    public synchronized void setElement(int index, Element2 element) {
        elements.set(index, element);
    }

    public synchronized void addElement(Element2 element) {
        elements.add(element);
    }

    /** @return whether the user may change the object's elements: it is neither read-only nor locked */
    public boolean isEditable() {
        return !isReadOnly() && !isLocked();
    }

    /**
     * @param row an element's index (an index past the last stands for a row the user adds)
     * @return whether the user may change the element
     */
    public synchronized Editability getEditability(int row) {
        // && binds before ||, so a row at or past the end is editable whenever the object is, and
        // a negative row never is. With 3 elements, row 3 follows isEditable() and row -1 is
        // DISABLED.
        boolean editable = isEditable() && (row >= elements.size() || row >= 0 && elements.get(row).isEditable());
        return editable ? Editability.ENABLED : Editability.DISABLED;
    }

    /** @param count how many of the elements the user added: those of the user beyond it go */
    public synchronized void setUserDefinedCount(int count) {
        int seen = 0;
        for (java.util.Iterator<Element2> it = elements.iterator(); it.hasNext();) {
            // Keeps the first count user-defined elements in list order and removes the later
            // ones; elements of other types stay. With count 1 and user elements at 0, 2 and 4,
            // only 0 stays; a count of 0 or below removes them all.
            if (it.next().getType() == ElementType.USER_DEFINED && ++seen > count) {
                // Removing through the iterator avoids ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /** @return the widths of the element table's columns, by column name, or null */
    public Map<String, Integer> getViewState() {
        return elementViewState;
    }

    /**
     * @param state the widths of the element table's columns, by column name
     * @param notify whether the views are told
     */
    public void setViewState(Map<String, Integer> state, boolean notify) {
        elementViewState = state;
        if (notify) {
            changed();
        }
    }

    public void setModified(boolean modified) {
    }

    // ---- as a shape the automatic build (LayoutBuilder2) makes ----

    private ItemFlags itemFlags;

    /** @return the package the object belongs to, or null (see {@link #getOwner()}) */
    public PackageBase getPack() {
        return getOwner();
    }

    /** Tells the scene's change listeners of a change of the object (see {@link #fireEvent}). */
    public void notifyChange(EventType2 type, boolean adjusting) {
        fireEvent(type, adjusting);
    }

    /** Keeps a value under {@code key} (see {@link #putValue}). */
    public void setProperty(String key, Object value, boolean asDescription) {
        putValue(key, value, asDescription);
    }

    public void setFlags(ItemFlags flags) {
        this.itemFlags = flags;
    }

    public boolean isVisible() {
        // Without flags the object is visible, and printable likewise.
        return itemFlags == null || itemFlags.visible;
    }

    public boolean isPrintable() {
        return itemFlags == null || itemFlags.printable;
    }

    /**
     * @return how well the scan records of {@code sources} fit the shape, or null when the shape can't tell
     */
    public Chart buildChart(java.util.List<Clock> sources, java.util.List<ViewTool> markupItems, boolean strict,
            int maxCount) {
        return null;
    }

    /** @return the package the object belongs to, or null (see {@link #getOwner()}) */
    public PackageBase getPackage() {
        return getOwner();
    }

    /** @return the object this one hangs under: the first object of the layer above its layer, or null */
    public ActiveState getParentNode() {
        // Needs both a layer and a layer above it; otherwise the result is null.
        Layer up = getParent() == null ? null : getParent().getParent();
        if (up == null) {
            return null;
        }
        // A one-slot array is used because the lambda cannot assign a local; every state after the
        // first is ignored.
        ActiveState[] first = new ActiveState[1];
        up.forEachState(state -> {
            if (first[0] == null) {
                first[0] = state;
            }
        });
        return first[0];
    }

    /** Whether the items draw their outlines in the 2D overlay. */
    public static boolean showOutlines;

    private String itemKey;
    private String note;
    private ActiveState attachedTo;

    /** Marks the object as changed (its views are redrawn). */
    public void markDirty() {
        markModified();
    }

    public String getKey() {
        // Falls back to the name while no key is set.
        return itemKey != null ? itemKey : getName();
    }

    public void setItemKey(String key, boolean notify) {
        itemKey = key;
        notifyChange(notify);
    }

    public void setLabel(String label, boolean notify) {
        setName(label, notify);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStyle(int style, boolean notify) {
        notifyChange(notify);
    }

    /** Keeps the placement the object is made under (see {@link #getPlacement}). */
    public void setPlacement(TransformNode placement, boolean notify) {
        notifyChange(notify);
    }

    public void setTimestamp(java.util.Date date) {
        // The date's milliseconds become the identifier; a null date throws NullPointerException.
        setTimestamp(date.getTime(), false);
    }

    /** Keeps the bounds of the scene the object was made in. */
    public void setRoot(AuxiliaryData root) {
    }

    /** Places the object in the frame {@code frame} (a matrix; none: left as it is) along the given axes. */
    public void setTransformData(Object frame, Object origin, geometry.Plane axisA, geometry.Plane axisB,
            geometry.Plane axisC, boolean notify) {
        if (frame instanceof org.jogamp.vecmath.Matrix4d) {
            setTransform((org.jogamp.vecmath.Matrix4d) frame);
        }
        notifyChange(notify);
    }

    /** Ties the object to {@code node}, which it then follows. */
    public void setAttached(ActiveState node, boolean attached, boolean notify) {
        // attached false clears the link whatever node is given.
        attachedTo = attached ? node : null;
        notifyChange(notify);
    }

    public ActiveState getAttached() {
        return attachedTo;
    }

    /** @return the object's drawable data (its mesh), or null */
    public Object getMeshData() {
        return getDrawables();
    }

    // --- a part's solid: its look, its branch in a view and where a ray hits it ---

    private String styleName = "";
    private java.awt.Color shapeColor;
    private String groupName = "";

    /** Sets the named style the object's shapes are drawn in (those without an appearance of their own). */
    public void setStyle(String style, boolean notify) {
        styleName = style;
        notifyChange(notify);
    }

    /**
     * Sets the colour the object is drawn in.
     *
     * @param outline whether its outline takes the colour as well (the object is drawn in one colour)
     */
    public void setColor(java.awt.Color color, boolean outline, boolean notify) {
        shapeColor = color;
        notifyChange(notify);
    }

    /** Names the branch the object is drawn by in a view. */
    public void setGroupName(String name) {
        groupName = name;
    }

    /**
     * @param canvas the view
     * @param item the item the object is the solid of
     * @return the object drawn for {@code item} in the view: its branch ({@link #createBranch}) in its style and colour
     */
    public Rendered render(Canvas canvas, DeviceInfo item) {
        Object drawables = getDrawables();
        if (drawables instanceof java.util.Collection) {
            for (Object o : (java.util.Collection<?>) drawables) {
                if (o instanceof org.jogamp.java3d.Shape3D) {
                    org.jogamp.java3d.Shape3D shape = (org.jogamp.java3d.Shape3D) o;
                    // Only shapes without an appearance get one built from the style and colour.
                    if (shape.getAppearance() == null) {
                        shape.setAppearance(Canvas.createAppearance(SelectionState.UNSELECTED, styleName, "", false,
                                null, shapeColor, canvas, false));
                    }
                    // The colour is then applied to every shape, including those with their own
                    // appearance.
                    ImageFile.applyColor(shape.getAppearance(), shapeColor);
                }
            }
        }
        org.jogamp.vecmath.Vector3d origin = new org.jogamp.vecmath.Vector3d();
        // Matrix4d.get(Vector3d) takes the translation part, so the branch origin is where the
        // transform moves the local origin.
        getMatrix().get(origin);
        SceneBranch branch = new SceneBranch(new geometry.Point3(origin.x, origin.y, origin.z));
        branch.setName(groupName);
        branch.addChild(createBranch(canvas));
        return new Rendered(branch);
    }

    /** @return where the ray from {@code from} along {@code direction} first meets the object, or null */
    public PickResult intersect(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d direction) {
        return null;
    }

    /** @return the hit of the ray from {@code from} along {@code direction} at {@code t} times the direction */
    protected static PickResult hitAt(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d direction, double t) {
        PickResult hit = new PickResult(true, true);
        // The hit is from + t × direction, narrowed to float: from (0,0,0), direction (1,2,0) and
        // t 2 give (2,4,0).
        hit.x = (float) (from.x + t * direction.x);
        hit.y = (float) (from.y + t * direction.y);
        hit.z = (float) (from.z + t * direction.z);
        return hit;
    }

    /** What {@link #render} gives: the node the object is drawn by. */
    public static class Rendered {

        public final SceneNode node;

        public Rendered(SceneNode node) {
            this.node = node;
        }
    }

    /** A branch of the scene that is a scene node placed at an origin. */
    public static class SceneBranch extends org.jogamp.java3d.BranchGroup implements SceneNode {

        private final geometry.Point3 origin;

        public SceneBranch(geometry.Point3 origin) {
            this.origin = origin;
        }

        @Override
        public geometry.Point3 getOrigin() {
            // Returns a new point each call, built from the stored origin.
            return new geometry.Point3(origin);
        }
    }
}
