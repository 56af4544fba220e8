package unnamed;

import geometry.Account;
import geometry.Plane;
import geometry.Point3;
import geometry.Ray3;
import geometry.Vertex;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.vecmath.Tuple3d;

/**
 * A scene item placed by a frame (its centre and axes) and sized by a radius: its bounds, its properties, its
 * sub-items kept by key, and the hooks the 3D view calls as the item is created, dragged and picked.
 */
public abstract class ItemBase extends ActiveState {

	/**
	 * Kept in model units; the display value is radius times unitScale.
	 */
	protected float radius;
	protected boolean enabled = true;
	protected AuxiliaryData minBounds = new AuxiliaryData();
	protected AuxiliaryData maxBounds = new AuxiliaryData();
	protected float boundRadius;
	/** the part picked last: 2 when the item itself was picked */
	protected int pickState;
	/** the key under which a loaded file gives the frame the item's values are in */
	protected String contextKey = "";

	private final Map<String, ActiveState> items = new LinkedHashMap<>();
	private final Map<Attribute2, Object> values = new LinkedHashMap<>();
	private org.jogamp.java3d.Bounds bounds;
	/**
	 * -1 means not selected; getAppearance and isSelectedIn treat any value of 0 or more as
	 * selected.
	 */
	private int selection = -1;
	private Color appearanceColor = Color.LIGHT_GRAY;
	/**
	 * 1 means display and model units are equal; setRadiusScaled divides by it, so zero gives an
	 * infinite radius.
	 */
	private float unitScale = 1f;

	public ItemBase() {
	}

	public ItemBase(AppContext7 context, PackageBase packageBase) {
		super(context, packageBase);
	}

	public PackageBase getPackageBase() {
		return getOwner();
	}

	public AppContext7 getAppContext() {
		return getContext();
	}

	/** @return how many clicks of the creation the item has taken */
	public int getCreationStep() {
		return 0;
	}

	public boolean isSized() {
		return enabled;
	}

	public float getUnitScale() {
		return unitScale;
	}

	/** Sets the scale of the item's display units to its model units. */
	public void setScale(float scale, boolean notify) {
		unitScale = scale;
		refresh(true, notify);
	}

	public void setTolerance(double tolerance, boolean notify) {
		refresh(true, notify);
	}

	/** @param scaled true for the radius in display units */
	public float getRadius(boolean scaled) {
		// For example, a radius of 2 with a scale of 0.5 gives 1 in display units.
		return scaled ? radius * unitScale : radius;
	}

	public void setRadius(double radius, boolean notify) {
		// Narrowed to float. Bounds are recomputed before the event so that listeners see the new
		// bounds.
		this.radius = (float) radius;
		recomputeBounds();
		fireEvent(EventType2.APPEARANCE_MODIFIED, notify);
	}

	/** Sets the radius given in display units. */
	public void setRadiusScaled(double radius, boolean notify) {
		// Display to model units, e.g. 3 with a scale of 1.5 gives a radius of 2.
		setRadius(radius / unitScale, notify);
	}

	public float getScaleFactor() {
		return unitScale;
	}

	// ---- frame and centre

	public Account getFrame() {
		return getTransform();
	}

	public void setFrame(org.jogamp.vecmath.Matrix4d m) {
		setTransform(m);
		// Bounds follow the frame, so every frame change recomputes them.
		recomputeBounds();
	}

	public Account getInverseFrame() {
		return getInverseTransform();
	}

	/** @param scaled true to scale the frame by the display units */
	public AppContext6.Account getTransform(boolean scaled) {
		AppContext6.Account t = getTransform();
		if (scaled) {
			// Only the scaled form carries the display scale.
			t.setScale(unitScale);
		}
		return t;
	}

	public Vertex getCenterPoint() {
		Account m = getTransform();
		// The translation column of the frame is the centre.
		return new Vertex(m.m03, m.m13, m.m23);
	}

	public Point3 getCenter() {
		Account m = getTransform();
		return new Point3(m.m03, m.m13, m.m23);
	}

	public void setCenterCoords(double x, double y, double z) {
		Account m = getTransform();
		m.m03 = x;
		m.m13 = y;
		m.m23 = z;
		// Goes through setFrame so the bounds are recomputed; no event is fired here.
		setFrame(m);
	}

	public void setCenter(Tuple3d p) {
		setCenterCoords(p.x, p.y, p.z);
	}

	public void setCenterVertex(Vertex v) {
		setCenter(v);
	}

	/** Sets the centre ({@code p}: a point of the scene with double coordinates). */
	public void setCenter(geometry.Coordinate p, boolean notify) {
		// The cast picks the one-argument overload; p must be a Tuple3d, or this throws
		// ClassCastException.
		setCenter((Tuple3d) p);
		fireEvent(EventType2.STRUCTURE_MODIFIED, notify);
	}

	/** Sets a centre field ({@link CenterField#CENTER}) and tells the listeners what it was. */
	public void setField(CenterField field, Object oldValue) {
		notifyPropertyChange(field, oldValue, true, false, true);
	}

	public geometry.Plane getAxisA() {
		Account m = getTransform();
		// Axis A is the frame's first column; B and C take the second and third.
		return new Plane(m.m00, m.m10, m.m20);
	}

	public geometry.Plane getAxisB() {
		Account m = getTransform();
		return new Plane(m.m01, m.m11, m.m21);
	}

	public geometry.Plane getAxisC() {
		Account m = getTransform();
		return new Plane(m.m02, m.m12, m.m22);
	}

	// ---- bounds

	public void setBounds(org.jogamp.java3d.Bounds bounds) {
		this.bounds = bounds;
	}

	@Override
	public org.jogamp.java3d.Bounds getBounds() {
		return bounds;
	}

	@Override
	public AuxiliaryData getMaxBounds() {
		// The item's own bounds are used only when valid; otherwise the inherited ones are.
		return AuxiliaryData.isValid(maxBounds) ? maxBounds : super.getMaxBounds();
	}

	@Override
	public AuxiliaryData getMinBounds() {
		return AuxiliaryData.isValid(minBounds) ? minBounds : super.getMinBounds();
	}

	/** Takes the radius the views keep the item within from its bounds. */
	public void updateExtents() {
		// Copies boundRadius as it stands and does not recompute it.
		effectiveRadius = boundRadius;
	}

	public void rebuild() {
		// Bounds first, so that what is marked dirty is redrawn from current bounds.
		recomputeBounds();
		markDirty();
	}

	public int getSelectionCount() {
		return selection;
	}

	public void setReady(boolean ready) {
		setActive(ready);
	}

	public void fireEvent(EventType2 type, boolean notify) {
		// When notify is false nothing is marked; the event type is not used here.
		if (notify) {
			markDirty();
		}
	}

	// ---- sub-items

	public ActiveState getItem(String key) {
		return items.get(key);
	}

	public void putItem(String key, ActiveState item, boolean notify) {
		// An item already under the key is replaced, and the key keeps its first place in the
		// iteration order.
		items.put(key, item);
		fireEvent(EventType2.STRUCTURE_MODIFIED, notify);
	}

	/** Lets go of the sub-item kept under {@code key}. */
	public void setItemField(String key, boolean notify) {
		// Removing a missing key still fires the event.
		items.remove(key);
		fireEvent(EventType2.STRUCTURE_MODIFIED, notify);
	}

	// ---- texts

	public String getNoteText() {
		return getNote();
	}

	/** @return the label the user gave the item: its name */
	public String getCustomLabel() {
		return getName();
	}

	public int getStyleId() {
		return 0;
	}

	public Color getAppearanceColor() {
		return appearanceColor;
	}

	public Appearance getAppearance(Canvas canvas) {
		return Canvas.createAppearance(selection >= 0 ? SelectionState.SELECTED : SelectionState.UNSELECTED, getName(),
				null, false, null, getAppearanceColor(), canvas, true);
	}

	public String getReportPoint(Tuple3d p, Ray3 origin, String label) {
		return ReportWriter.formatPoint(new Point3(p), null, origin, label);
	}

	// ---- properties

	public Stream<Attribute2> getPropertyKeys() {
		return Stream.of(SphereProperty.values());
	}

	public Map<Attribute2, String> getPropertyLabels() {
		Map<Attribute2, String> map = new LinkedHashMap<>();
		// Labels follow the order of getPropertyKeys and come from each key's toString.
		getPropertyKeys().forEach(k -> map.put(k, k.toString()));
		return map;
	}

	public Map<Attribute2, String> getPropertyUnits() {
		return new LinkedHashMap<>();
	}

	/** Puts the length unit under {@code keys} into {@code map}. */
	protected void putUnits(Map<Attribute2, String> map, Attribute2[] keys) {
		for (Attribute2 k : keys) {
			putUnit(k, map);
		}
	}

	protected void putUnit(Attribute2 key, Map<Attribute2, String> map) {
		// Every key gets the same unit text.
		map.put(key, String.valueOf(Metre2.METRE2));
	}

	public AccessLevel getPropertyState(Attribute2 p, Object value) {
		return isReadOnly() ? AccessLevel.READ_ONLY : AccessLevel.ENABLED;
	}

	public Object getPropertyValue(Attribute2 p) {
		SphereProperty sp = p.get(SphereProperty.class);
		if (sp == SphereProperty.RADIUS) {
			// Reported in display units, the same units setPropertyValue takes.
			return (double) getRadius(true);
		}
		return values.get(p);
	}

	public boolean setPropertyValue(Attribute2 p, Object value, boolean fire) {
		// Read before the change so that listeners get the previous value.
		Object old = getPropertyValue(p);
		// Only a numeric radius updates the radius. Any other value is kept in the map, but
		// getPropertyValue still reports the radius for that key.
		if (p.get(SphereProperty.class) == SphereProperty.RADIUS && value instanceof Number) {
			setRadiusScaled(((Number) value).doubleValue(), fire);
		} else {
			values.put(p, value);
		}
		// fire is passed as both silent and propagate.
		notifyPropertyChange(p, old, true, fire, fire);
		return true;
	}

	/** Keeps a computed value of the item. */
	public void setProperty(Attribute2 p, Object value) {
		// Unlike setPropertyValue, this sends no notification, and a radius key goes to the map,
		// not to the radius.
		values.put(p, value);
	}

	public void notifyPropertyChange(Attribute2 p, Object oldValue, boolean modified, boolean silent,
			boolean propagate) {
		if (modified) {
			markDirty();
		}
	}

	// ---- hooks of creation and editing

	public boolean loadFromText(String s) {
		return true;
	}

	public double computeVolume() {
		return 0.0;
	}

	public void handleClick(TransformConstraints tc, Canvas canvas, Point3 pt, Plane ray, ImageItem image,
			boolean repeat) {
	}

	public void handleMouseClick(TransformConstraints tc, Canvas canvas, Point3 pt, int tag, ImageItem image,
			boolean repeat) {
	}

	public void onCreated() {
		setReady(true);
	}

	public void onUnload(Object loader, LicenseInfo group) {
	}

	public boolean finishEdit() {
		refresh();
		return true;
	}

	public Vertex getControlPoint(int c, boolean local) {
		// Only handle 0, the centre, has a point; local is not used.
		return c == 0 ? getCenterPoint() : null;
	}

	public BranchGroup createSceneGroup(Canvas canvas) {
		return null;
	}

	public void paint2D(Canvas canvas, Graphics2D g2) {
		drawLabels(canvas, g2);
	}

	public boolean isRendered() {
		return enabled;
	}

	@Override
	public boolean isPickable() {
		return enabled;
	}

	public void drawOutline(Canvas canvas, Graphics2D g2) {
	}

	public void drawLabels(Canvas canvas, Graphics2D g2) {
	}

	public void applyProperties(List<String> args, LicenseInfo group) {
	}

	public List<String> toPropertyStrings() {
		return new ArrayList<>();
	}

	public boolean isMovable() {
		return true;
	}

	public boolean isHitTestable(TransformConstraints tc, Canvas canvas) {
		return true;
	}

	public boolean onDoubleClick(String key, TransformConstraints tc, Canvas canvas, ActionEvent2 ae, int x, int y,
			Point3 pt, boolean isKey, ImageItem image) {
		return false;
	}

	public boolean onPlaceAt(TransformConstraints tc, Canvas canvas, ActionEvent2 ae, int x, int y, Point3 pt,
			boolean isKey, ImageItem image) {
		return false;
	}

	public boolean onResizeDrag(TransformConstraints tc, Canvas canvas, ActionEvent2 ae, int x, int y, Point3 pt,
			boolean isKey, ImageItem image) {
		return false;
	}

	public boolean onReleaseAt(TransformConstraints tc, Canvas canvas, ActionEvent2 ae, int x, int y, Point3 pt,
			boolean isKey, ImageItem image) {
		return false;
	}

	public int pickHandle(int x, int y, Canvas canvas, Point3 pt, double threshold) {
		return -1;
	}

	// ---- picking

	public boolean containsPoint(double x, double y, double z) {
		return false;
	}

	public PickResult intersectRay(Point3 origin, Plane direction) {
		return null;
	}

	public boolean intersectsBounds(AuxiliaryData box) {
		return intersects(box);
	}

	public Containment getBoundsRelation(AuxiliaryData box) {
		return intersects(box) ? Containment.PARTIALLY : Containment.EXCLUDED;
	}

	/** @return the points of the item nearest to {@code p} a drag snaps to: its centre */
	public List<Services.Vector3> getSnapPoints(Services.Vector3 p) {
		List<Services.Vector3> points = new ArrayList<>();
		Point3 c = getCenter();
		points.add(new Services.Vector3(c.x, c.y, c.z));
		return points;
	}

	/**
	 * @param lockDir the direction the point may only move along, or null
	 * @return the point of the item's surface (the sphere of its radius about its centre) nearest {@code p}, or
	 *         where the line through {@code p} along {@code lockDir} meets it; null when there is none
	 */
	public SnapResult snap(org.jogamp.vecmath.Tuple3d p, org.jogamp.vecmath.Tuple3d lockDir) {
		// Disabled items never snap.
		if (!isSized()) {
			return null;
		}
		Point3 c = getCenter();
		org.jogamp.vecmath.Vector3d d = new org.jogamp.vecmath.Vector3d(p.x - c.x, p.y - c.y, p.z - c.z);
		double t;
		if (lockDir == null) {
			double len = d.length();
			// A point at the centre has no direction to project along.
			if (len == 0.0) {
				return null;
			}
			// Rescaled to the radius, e.g. with the centre at the origin, p = (3,4,0) and radius
			// 10 give (6,8,0).
			d.scale(radius / len);
			t = 0.0;
		} else {
			org.jogamp.vecmath.Vector3d u = new org.jogamp.vecmath.Vector3d(lockDir);
			// Normalised so that t is a distance along lockDir; a zero lockDir gives NaN.
			u.normalize();
			double b = d.dot(u);
			// Solves |d + t*u|^2 = r^2, that is t^2 + 2bt + |d|^2 - r^2 = 0, so t = -b ± sqrt(b^2
			// - (|d|^2 - r^2)).
			double disc = b * b - (d.lengthSquared() - radius * radius);
			// The line misses the sphere.
			if (disc < 0.0) {
				return null;
			}
			double s = Math.sqrt(disc);
			// Takes the root with the smaller |t|, the meeting nearest p.
			t = Math.abs(-b - s) < Math.abs(-b + s) ? -b - s : -b + s;
			// d becomes d + t*u, the meeting point relative to the centre.
			d.scaleAdd(t, u, d);
		}
		geometry.Vector3 at = new geometry.Vector3(c.x + d.x, c.y + d.y, c.z + d.z);
		// The distance is from p to the snapped point.
		return new SnapResult(at, new org.jogamp.vecmath.Point3d(at).distance(new org.jogamp.vecmath.Point3d(p)));
	}

	// ---- kind

	public boolean isSolid() {
		return false;
	}

	public boolean isFlat() {
		return true;
	}

	public boolean isDirectional() {
		return true;
	}

	public boolean supportsScaling() {
		return false;
	}

	public boolean supportsRotation() {
		return false;
	}

	public boolean supportsTranslation() {
		return true;
	}

	public int getNodeCount() {
		return 1;
	}

	public int getLayerFlags() {
		return 0;
	}

	public int getLayerMask() {
		return 0;
	}

	public int getLayerFlagsAlt() {
		return 0;
	}

	public int getLayerMaskAlt() {
		return 0;
	}

	public List<String> getReportLines(Ray3 r, String alias, String index) {
		return new ArrayList<>();
	}

	// ---- meshes, cuts, samples

	public abstract ShapeHandle createDefaultMesh();

	public ShapeHandle createLowDetailMesh(boolean hasTexture, boolean noHoles, double rx, int subdiv, double ry,
			boolean center, boolean a) {
		// Ignores all its parameters.
		return createDefaultMesh();
	}

	/** @return the item's mesh, placed by its frame */
	public ShapeHandle getShape() {
		return createDefaultMesh();
	}

	public Clock2 computeCutGeometry(List<CutRegion> boxes, List<Part> bits, boolean hit, int pass) {
		return null;
	}

	public void scatterPoints(ScatterContext session, CellPanel monitor, double workShare) {
	}

	public void setFrame(org.jogamp.vecmath.Matrix4f m) {
		setFrame(new org.jogamp.vecmath.Matrix4d(m));
	}

	/** @return the package the item belongs to, which gives its frame and default layer */
	public PackageBase getDocument() {
		return getOwner();
	}

	/** @return the layer holding the item, or null */
	public Layer getOwnerLayer() {
		return getParent();
	}

	/** @return the item this one follows, or null */
	public ActiveState getAttachedNode() {
		return getAttached();
	}

	/** @return whether the item is selected (or hovered, with {@code orHovered}) in the view */
	public boolean isSelectedIn(Canvas viewport, boolean orHovered, boolean inView) {
		return selection >= 0;
	}

	/** Writes the item's frame and radius. */
	@Override
	public void writeData(SaveContext context) {
		try {
			java.io.DataOutputStream dos = context.getOutput();
			// Frame first, then radius; readData reads them in the same order.
			AngleConverter.write(getTransform(), dos, context.getVersion(), context.getOptions());
			dos.writeFloat(radius);
		} catch (java.io.IOException ex) {
			Log.LOGGER.debug(Log.stackTrace(ex));
			// A write failure is rethrown unchecked, while a read failure returns false instead.
			throw new java.io.UncheckedIOException(ex);
		}
	}

	@Override
	public boolean readData(java.io.DataInputStream dis, String filePath, String tempDir) {
		try {
			AppContext6.Account frame = AngleConverter.read(dis, false);
			// The radius is read before setFrame so that the bounds recomputed there use the
			// loaded radius.
			radius = dis.readFloat();
			setFrame(frame);
			return true;
		} catch (java.io.IOException ex) {
			Log.LOGGER.debug(Log.stackTrace(ex));
			return false;
		}
	}
}
