/*
 * Holds the editing constraint state of a transform tool and turns it into constrained points and
 * on-screen guide lines. Per-axis flags, a flag that suspends them, and a selection mode live on
 * the instance. computeConstrainedPoint and computeHandlePoints snap a point to mesh axes or
 * planes and record what they used in the static registry. drawRegion later reads the registry and
 * draws matching guides through the static draw helpers, which all build on drawSegment and
 * Polylines. Listeners get a ConstraintEventData each time an axis flag is set, and setLockedState
 * shows or removes a red text label through AppContext7.
 */
package unnamed;

import geometry.Account;
import geometry.Line;
import e.Matrix3;
import geometry.Plane;
import geometry.Point3;
import geometry.Vertex;

import annotations.NotNull;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.Group;

/**
 * Manages the state and behavior of transform constraints including mode
 * detection, visualization, and point calculations.
 */
public class TransformConstraints {

    /**
     * These six keys are assigned from the string table at the end of the static block, and the
     * compute methods use them to store markers in the registry.
     */
    public static final String keyX;
    public static final String keyY;
    public static final String keyZ;
    public static final String keyNormal;
    public static final String keyPlane;
    public static final String keyLine;
    // Configuration
    private boolean enabled = false;
    /**
     * enabled also lets canSelect return true without any target checks; frozen widens the
     * editability fallback in canSelectWith.
     */
    private boolean visible = false;
    private boolean frozen = false;
    // State
    private ActiveState selectedNode = null;
    /**
     * Opaque data kept only for callers; reset sets it back to null.
     */
    private Object userData = null;
    /**
     * Per-instance scratch map; reset clears it but keeps the same map object.
     */
    private PropertyMap transientData = new PropertyMap();
    /**
     * Axis flags are read through their getters; each setter also notifies the listeners.
     */
    private boolean constrainX = false;
    private boolean constrainY = false;
    private boolean constrainZ = false;
    /**
     * When true, computeHandlePoints and computeEndpoints ignore all three axis flags.
     */
    private boolean flagged = false;
    /**
     * Only stored and returned; none of the computations here read it.
     */
    private Point3 origin = null;
    /**
     * canSelectWith needs this to be non-null, active, not paused and not disposed before any
     * target check.
     */
    private ModifierHolder modifier = null;
    /**
     * The public counters and flags up to pinned are reported by toString; axisAligned also gates
     * canSelectWith inside canSelect.
     */
    public int pickCount = 0;
    public int stepCount = 0;
    public boolean dirty = false;
    public boolean axisAligned = false;
    public boolean sticky = false;
    public boolean hidden = false;
    public boolean pinned = false;
    /**
     * Visual feedback state
     */
    private boolean highlighted = false;
    /**
     * Set by setLockedState, which also keeps the indicator label in step with it.
     */
    private boolean locked = false;
    /**
     * The label last added to AppContext7; setLockedState removes it whenever the locked state
     * changes.
     */
    private SceneLabel indicator;
    /**
     * A copy-on-write list, so notifyListeners iterates over a snapshot and a listener may add or
     * remove listeners during a callback without breaking the loop.
     */
    private List<ChangeListener2> listeners = new CopyOnWriteArrayList();
    /**
     * Static and shared by all instances: computeConstrainedPoint clears and refills it,
     * computeHandlePoints adds to it, and drawRegion reads it. Axis keys map to a single Vertex;
     * plane keys map to a two-element Vertex array.
     */
    public static final PropertyMap registry = new PropertyMap();

    /** @return the options of the constraints (the registry) */
    public PropertyMap getOptions() {
        // Returns the static registry itself, so changes made through it are seen by every
        // instance and by drawRegion.
        return registry;
    }
    /**
     * Public and may be set to null directly; getMode falls back to DEFAULT, and isModeActive
     * treats null as inactive.
     */
    public TransformMode mode = TransformMode.DEFAULT;
    /**
     * Created lazily by getInstance.
     */
    private static TransformConstraints instance;
    /**
     * Filled once by the static block; entries are looked up by fixed index across the class.
     */
    private static final String[] STRINGS;

    static {
        // Decodes the string table.
        final String[] table = new String[43];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 13;
        int pos = -1;
        // key is XORed with a position mask for every character; second records whether the second
        // segment has been read.
        int key = 58;
        boolean second = false;
        // With no data every slot is filled with an empty string and the decoding loop is skipped.
        if (data.isEmpty()) {
            java.util.Arrays.fill(table, "");
        } else
        while (true) {
            // pos starts at -1, so the first chunk begins at 0; later, pos points at a length
            // character, and this increment steps past it to the chunk text.
            pos++;
            final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                // The mask cycles through seven values by character index within the chunk, so
                // index 7 reuses the mask of index 0.
                switch (index % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 62;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 6;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so equal entries share one String instance.
            table[count++] = new String(chars).intern();

            // The character right after a chunk gives the length of the next chunk; reaching the
            // end of the data ends the segment instead.
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // The first time a segment ends, the loop switches to the second segment; the second
            // time, it stops.
            if (second)
                break;

            // The second segment starts over with its own key and a fixed first chunk length of 4,
            // and appends to the same table after the earlier entries.
            second = true;
            data = "";
            dataLength = data.length();
            chunkLength = 4;
            pos = -1;
            key = 33;
        }
        STRINGS = table;
        // Must run after the table is complete, since the final static fields can only be assigned
        // once here.
        keyLine = STRINGS[5];
        keyZ = STRINGS[40];
        keyNormal = STRINGS[21];
        keyX = STRINGS[7];
        keyY = STRINGS[4];
        keyPlane = STRINGS[35];
    }

    /**
 * gets the origin
 */
public Point3 getOrigin() {
    return this.origin;
  }

    /**
     * sets the origin
     *
     * @param origin
     */
    public void setOrigin(final Point3 origin) {
        this.origin = origin;
    }

    /**
     * sets the ModifierHolder
     *
     * @param modifier
     */
    public void setModifier(@NotNull final ModifierHolder modifier) {
        this.modifier = modifier;
    }

    /**
     * gets the ModifierHolder
     */
    public ModifierHolder getModifier() {
        return this.modifier;
    }

    public void addListener(ChangeListener2 listener) {
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    public void removeListener(ChangeListener2 listener) {
        if (!this.listeners.contains(listener))
            return;

        this.listeners.remove(listener);
    }

    public void notifyListeners(@NotNull final ConstraintEvent ce) {
        final ConstraintEventData ced = new ConstraintEventData(this, ce);
        for (final ChangeListener2 l : this.listeners)
            l.constraintChanged(ced);
    }

    public boolean isLocked() {
        return this.locked;
    }

    /**
     * When state is true both configs must be non-null, because their names go into the label
     * text. reset passes nulls with false, which never reaches that code.
     */
    public void setLockedState(final boolean state, final Config config, final Config config2) {
        if (this.locked != state)
            AppContext7.get().removeLabel(this.indicator);

        this.locked = state;

        // A new label is built only while locked and when no label exists or AppContext7 currently
        // shows a different one, so repeated calls with true do not stack labels.
        if (this.locked && (this.indicator == null || AppContext7.get().getLabel() != this.indicator)) {
            final String s = Messages.format(STRINGS[32],
                    config2.getName(), config.getName());
            final TextLabel label = new TextLabel(s, 100, 15);
            label.setColor(Color.red.darker());
            this.indicator = label;
            AppContext7.get().addLabel(indicator);
        }
    }

    /**
     * Only TRANSLATE and ROTATE count as active; DEFAULT, any other mode and null give false.
     */
    public boolean isModeActive() {
        if (this.mode == null)
            return false;

        switch (this.mode) {
        case TRANSLATE:
        case ROTATE:
            return true;
        default:
            return false;
        }
    }

    public boolean isFlagged() {
        return this.flagged;
    }

    public void setFlagged(final boolean b) {
        this.flagged = b;
    }

    /**
     * canSelectWith runs only when a target exists and axisAligned is set, but its result matters
     * only when the instance is disabled, since enabled alone gives true.
     */
    public boolean canSelect(@NotNull final BaseView view) {
        final DisplayTarget e = this.getCurrentTarget();
        final boolean t = e != null && this.axisAligned ? this.canSelectWith(e, view) : false;
        return isEnabled() || t;
    }

    /**
     * Applies its checks in order and stops at the first failure: target and active pick result,
     * the view accepting the target, the pick being allowed, the modifier being usable, then
     * mode-specific selectability and editability.
     */
    public boolean canSelectWith(final DisplayTarget target, @NotNull final BaseView view) {
        final PickResult result = view.getPickResult();
        if (target == null || result == null || !result.active)
            return false;

        if (!view.accepts(target))
            return false;

        final boolean allowed = result.allowed;

        if (!allowed)
            return false;

        boolean canSelect = this.modifier != null;

        if (canSelect)
            canSelect = this.modifier.isActive() && !this.modifier.isPaused() && !this.modifier.isDisposed();

        if (!canSelect)
            return false;

        // Modes the Manipulator supports need a movable target; other modes use the view-based
        // selectability test.
        if (Manipulator.isSupportedMode(this.getMode()))
            canSelect = target.isMovable();
        else
            canSelect = target.isSelectable(view, true, true);

        // An anchored ActiveState passes in DEFAULT mode. In any other mode it fails here and then
        // passes through the fallback below, so anchored targets pass this stage in every mode.
        if (canSelect) {
            if ((target instanceof ActiveState) && ((ActiveState) target).isAnchored())
                canSelect = this.getMode() == TransformMode.DEFAULT;
            else
                canSelect = target.isEditable();

            // Fallback: a non-editable target still passes when the mode is not DEFAULT or the
            // instance is frozen. For example, a non-anchored, non-editable target in DEFAULT mode
            // passes only when frozen.
            if (!canSelect)
                canSelect = this.getMode() != TransformMode.DEFAULT || this.isFrozen();

            return canSelect;
        }

        return false;
    }

    /**
     * Check if currently highlighted
     */
    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * Set highlight state
     */
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    // =====================================
    // CONFIGURATION METHODS
    // =====================================

    public boolean isEnabled() {
        return enabled;
    }

    // =====================================
    // STATE MANAGEMENT
    // =====================================

    public boolean isVisible() {
        return visible;
    }

    public boolean isFrozen() {
        return frozen;
    }

    public boolean isConstrainX() {
        return constrainX;
    }

    public boolean isConstrainY() {
        return constrainY;
    }

    public boolean isConstrainZ() {
        return constrainZ;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Get constraint flags
     */
    public boolean[] getConstraintFlags() {
        // Returns a new array ordered X, Y, Z; changing it does not change the instance.
        final boolean[] constraints = new boolean[3];
        constraints[0] = isConstrainX();
        constraints[1] = isConstrainY();
        constraints[2] = isConstrainZ();

        // all three axes constrained means no constraint
        if (constraints[0] && constraints[1] && constraints[2]) {
            constraints[0] = false;
            constraints[1] = false;
            constraints[2] = false;
        }

        return constraints;
    }

    /**
     * Set constraints and notify listeners
     */
    public void setConstrainX(final boolean x) {
        // Listeners are notified even when the value does not change.
        this.constrainX = x;
        notifyListeners(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setConstrainY(final boolean y) {
        this.constrainY = y;
        notifyListeners(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    public void setConstrainZ(final boolean z) {
        this.constrainZ = z;
        notifyListeners(ConstraintEvent.SUPER_CONSTRAINT_ON_AXIS_MODIFIED);
    }

    // =====================================
    // DATA ACCESS METHODS
    // =====================================

    public ActiveState getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(ActiveState node) {
        this.selectedNode = node;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        this.userData = data;
    }

    public PropertyMap getTransientData() {
        return transientData;
    }

    /**
     * Returns the currently selected transform target.
     */
    public DisplayTarget getCurrentTarget() {
        // Read from AppContext8 on every call, not from selectedNode.
        return AppContext8.getSelectedTarget();
    }

    /**
     * Returns the current mode, or DEFAULT if none is available.
     */
    public TransformMode getMode() {
        // Reads mode through CollectionUtils.valueOrDefault with DEFAULT as the fallback value.
        final TransformMode sel = CollectionUtils.valueOrDefault(this, tc -> tc.mode, TransformMode.DEFAULT);
        return sel;
    }

    /**
     * Created on the first call; later calls return the same object.
     */
    @NotNull
    public static TransformConstraints getInstance() {
        if (instance == null)
            instance = new TransformConstraints();

        return instance;
    }

    /**
     * Reads the field directly, so this can return null where getMode would give DEFAULT.
     */
    public static TransformMode getDefaultMode() {
        return getInstance().mode;
    }

    public TransformConstraints() {
        AppLog.LOGGER.debug(STRINGS[14]);
    }

    @Override
    public String toString() {
        // Uses reflection over all declared fields, static ones included. fieldValue returns null
        // for names it does not handle, and those are skipped, so only its listed fields appear,
        // each on a line that starts with a newline.
        final StringBuilder bld = new StringBuilder();
        final Field[] fields = TransformConstraints.class.getDeclaredFields();
        for (final Field f : fields) {
            final String data = fieldValue(f.getName());
            if (data == null)
                continue;

            bld.append("\n");
            bld.append(f.getName());
            bld.append(STRINGS[36]);
            bld.append(data);
        }

        return bld.toString();
    }

    /**
     * Compares the field name with fixed table entries; a null selectedNode or modifier is written
     * as a placeholder entry instead of causing an exception.
     */
    private String fieldValue(final String name) {
        if (name == null)
            return null;

        if (name.equals(STRINGS[25]))
            return Boolean.toString(this.enabled);
        if (name.equals(STRINGS[22]))
            return Boolean.toString(this.visible);
        if (name.equals(STRINGS[13]))
            return Boolean.toString(this.frozen);
        if (name.equals(STRINGS[37]))
            return this.selectedNode != null ? this.selectedNode.toString() : STRINGS[41];
        if (name.equals(STRINGS[26]))
            return this.modifier != null ? this.modifier.toString() : STRINGS[20];
        if (name.equals(STRINGS[19]))
            return Integer.toString(this.stepCount);
        if (name.equals(STRINGS[38]))
            return Integer.toString(this.pickCount);
        if (name.equals(STRINGS[9]))
            return Boolean.toString(this.dirty);
        if (name.equals(STRINGS[27]))
            return Boolean.toString(this.axisAligned);
        if (name.equals(STRINGS[15]))
            return Boolean.toString(this.sticky);
        if (name.equals(STRINGS[12]))
            return Boolean.toString(this.hidden);
        if (name.equals(STRINGS[10]))
            return Boolean.toString(this.pinned);
        return null;
    }

    /**
     * Reset the state and clear the lock indicator
     */
    public void reset() {
        // Axis flags, flagged, mode, counters and the static registry are not touched here.
        this.enabled = false;
        this.visible = false;
        this.frozen = false;
        this.selectedNode = null;
        this.userData = null;
        this.transientData.clear();
        // clear visual feedback
        this.setLockedState(false, null, null); // null allowed here
    }

    /**
     * Draws a handle line only at the first or last point of the segment, and only when that point
     * is not selected. The direction comes from point 0 for the start and from point size-2 for
     * the end; with 5 points and offset 4, adjacent is 3.
     */
    public void drawSegmentEnds(final ShapeGroup cgs, final int offset, final boolean selected, final Group group,
            final Color color, final Canvas canvas) {
        final List<Vertex> children = cgs.getPoints(STRINGS[16], (Account) null);

        // Rejects out-of-range offsets and interior points, so a one-point list still qualifies at
        // offset 0.
        if (offset >= 0 && offset < children.size() && !selected && (offset == 0 || offset == children.size() - 1)) {
            final Vertex end = children.get(offset);
            final int adjacent = offset == 0 ? offset : Math.max(0, children.size() - 2);
            final Plane direction = cgs.getDirection(STRINGS[6], adjacent, null);

            TransformConstraints.drawPointWithVector(group, end, direction, AppearanceStyles.HANDLE_COLOR, STRINGS[2],
                    canvas, "");
        }
    }

    /**
     * Draws all registered constraint markers.
     */
    public static void drawRegion(final Group group, final Canvas canvas, final boolean isHovering,
            final boolean isSelected, final String opacity, final Color color, final Account state,
            final Config config) {
        // Nothing is drawn while the registry is empty.
        if (TransformConstraints.registry == null || TransformConstraints.registry.size() == 0)
            return;

        final Mesh mesh = AppContext8.getMesh(config);

        // Get the axes of the mesh frame for the current config
        Matrix3 normAxes = mesh.getXAxis();
        // The three mesh axes serve as line directions for every marker drawn below.
        Matrix3 kernAxes = mesh.getYAxis();
        Matrix3 dimlAxes = mesh.getZAxis();

        // When a state is given, copies of the axes are transformed so the matrices returned by
        // the mesh are left as they are.
        if (state != null) {
            normAxes = new Matrix3(normAxes);
            state.transform(normAxes);
            kernAxes = new Matrix3(kernAxes);
            state.transform(kernAxes);
            dimlAxes = new Matrix3(dimlAxes);
            state.transform(dimlAxes);
        }

        final StringBuilder bld = new StringBuilder();
        bld.append(STRINGS[33]);

        for (int i = 0; i < registry.size(); i++) {
            final String key = (String) registry.keyAt(i);

            bld.append(key);
            bld.append(STRINGS[29]);

            // Keys of this group hold a single Vertex and are drawn as one line through the point
            // along the axis chosen by the key.
            if (STRINGS[24].equals(key) || STRINGS[42].equals(key) || STRINGS[8].equals(key)) {
                final Vertex point = (Vertex) registry.get(key);
                // A null entry is skipped; the key text has already been appended by then.
                if (point == null)
                    continue;

                // --- Field constraint points (single vertex) ---
                // a. Determine the label of the axis.
                final String axis = keyX.equals(key) ? STRINGS[23] : keyY.equals(key) ? STRINGS[11] : STRINGS[34];

                // b. Grab the correct basis for the chosen axis.
                final Matrix3 frame = //
                        keyX.equals(key) ? normAxes : keyY.equals(key) ? kernAxes : dimlAxes;

                // c. Transform the anchor point as needed and draw the
                // line through it.
                Vertex anchor = point;
                // The stored point is copied before it is transformed, so the registry entry keeps
                // its original coordinates.
                if (state != null) {
                    anchor = new Vertex(point);
                    state.transform(anchor);
                }

                TransformConstraints.drawPointWithFrame(group, anchor, frame, color, axis, canvas, opacity);
            } else if (STRINGS[17].equals(key) || STRINGS[0].equals(key) || STRINGS[28].equals(key)) {
                // Keys of this group hold {picked point, projected point}, drawn as a bracket
                // between two axes.
                final Vertex[] linePlane = (Vertex[]) registry.get(key);
                if (linePlane == null)
                    continue;

                // --- Line or Plane constraints ---
                final String ldir = keyPlane.equals(key) ? STRINGS[1]
                        : keyNormal.equals(key) ? STRINGS[1] : STRINGS[2];
                final String ndir = keyPlane.equals(key) ? STRINGS[39]
                        : keyNormal.equals(key) ? STRINGS[2] : STRINGS[39];

                // Axis pairs by key: keyPlane uses X and Z, keyNormal uses X and Y, any other key
                // Y and Z. These match the plane locks of computeConstrainedPoint: ZX stores
                // keyPlane, XY stores keyNormal and YZ stores keyLine.
                final Matrix3 ldim = keyPlane.equals(key) ? normAxes
                        : keyNormal.equals(key) ? normAxes : kernAxes;
                final Matrix3 ndim = keyPlane.equals(key) ? dimlAxes
                        : keyNormal.equals(key) ? kernAxes : dimlAxes;

                // a is the picked point and b its projection; drawOffsetBracket takes a as its
                // origin and b as the point to bracket.
                Vertex a = linePlane[0];
                Vertex b = linePlane[1];
                if (state != null) {
                    a = new Vertex(linePlane[0]);
                    state.transform(a);
                    b = new Vertex(linePlane[1]);
                    state.transform(b);
                }

                // Passes the raw axis components; drawOffsetBracket normalizes them itself.
                TransformConstraints.drawOffsetBracket(group, a.x, a.y, a.z, b.x, b.y, b.z, ldim.x, ldim.y, ldim.z,
                        ndim.x, ndim.y, ndim.z, color, ldir, ndir, canvas, opacity);
            }

        }
    }

    /**
     * Draws through the point along the vector's components; nothing is drawn if either is null.
     */
    public static void drawPointAlongVector(final Group group, final Point3 point, final Plane vector,
            final Color color, final String label, final ViewType primaryView, final Canvas canvas,
            final String opacity) {
        if (point == null || vector == null)
            return;

        final double ax = point.x;
        final double ay = point.y;
        final double az = point.z;
        final double bx = vector.x;
        final double by = vector.y;
        final double bz = vector.z;
        TransformConstraints.drawSegment(group, ax, ay, az, bx, by, bz, color, label, canvas, opacity);

    }

    /**
     * Draws the line through the point along the frame axis.
     */
    public static void drawPointWithFrame(final Group group, final Vertex point, final Matrix3 frame, final Color color,
            final String label, final Canvas canvas, final String opacity) {
        // A null point or frame draws nothing; otherwise the frame's x, y and z act as the line
        // direction.
        if (point == null || frame == null)
            return;

        final double fx = point.x;
        final double fy = point.y;
        final double fz = point.z;
        final double d0x = frame.x;
        final double d0y = frame.y;
        final double d0z = frame.z;

        TransformConstraints.drawSegment(group, fx, fy, fz, d0x, d0y, d0z, color, label, canvas, opacity);
    }

    /**
     * Same as drawPointWithFrame but takes a Point3 origin.
     */
    public static void drawOriginWithFrame(final Group group, final Point3 point, final Matrix3 frame,
            final Color color, final String label, final Canvas canvas, final String opacity) {
        if (point == null || frame == null)
            return;

        final double ox = point.x;
        final double oy = point.y;
        final double oz = point.z;
        final double cx = frame.x;
        final double cy = frame.y;
        final double cz = frame.z;
        TransformConstraints.drawSegment(group, ox, oy, oz, cx, cy, cz, color, label, canvas, opacity);

    }

    /**
     * Draws the line through the anchor along the vector.
     */
    public static void drawPointWithVector(final Group group, final Vertex anchor, final Plane vector,
            final Color color, final String label, final Canvas canvas, final String opacity) {
        // A null anchor or vector draws nothing.
        if (anchor == null || vector == null)
            return;

        final double a0x = anchor.x;
        final double a0y = anchor.y;
        final double a0z = anchor.z;
        final double d0x = vector.x;
        final double d0y = vector.y;
        final double d0z = vector.z;

        TransformConstraints.drawSegment(group, a0x, a0y, a0z, d0x, d0y, d0z, color, label, canvas, opacity);
    }

    /**
     * Extends d times the direction to each side of the origin. With origin (0,0,0) and direction
     * (0,0,1) the line runs from z=-1000 to z=1000. Its length grows with the direction's
     * magnitude, so a direction of length 2 gives 4000 units.
     */
    public static void drawSegment(final Group group, final double ox, final double oy, final double oz, //
            final double cx, final double cy, final double cz, final Color color, final String key,
            final Canvas canvas, final String opacity) {

        final double d = 1000d;
        final double ax = ox - (d * cx);
        final double ay = oy - (d * cy);
        final double az = oz - (d * cz);
        final double bx = ox + (d * cx);
        final double by = oy + (d * cy);
        final double bz = oz + (d * cz);

        Polylines.drawLine(group, ax, ay, az, bx, by, bz, color, key, false, 0.0f, false, canvas, false, false, false,
                opacity);
    }

    /**
     * Draws the two frame axes through vertexA, the lines from vertexB to its
     * projections onto them, and the outline through these points.
     */
    public static void drawBoundedSection(final Group group, final Vertex vertexA, final Vertex vertexB,
            final Matrix3 frameA, final Matrix3 frameB, final Color color, final String labelA, final String labelB,
            final Canvas canvas, final String opacity) {

        // Any null argument draws nothing at all, not even the axes.
        if (vertexA == null || vertexB == null || frameA == null || frameB == null)
            return;

        // Basis & spans
        TransformConstraints.drawPointWithFrame(group, vertexA, frameA, color, labelA, canvas, opacity);
        // Both axis lines pass through vertexA; vertexB is only used for the projections below.
        TransformConstraints.drawPointWithFrame(group, vertexA, frameB, color, labelB, canvas, opacity);

        // Projections of vertex B onto both axes
        final Matrix3 v = Offsetter.between(vertexA, vertexB);
        // alpha and beta are the raw dot products of A→B with each axis, so va and vb are the
        // perpendicular feet only when the frame axes have unit length.
        final float alpha = (float) Offsetter.dot((Line) v, (Line) frameA);
        final float beta = (float) Offsetter.dot((Line) v, (Line) frameB);

        // va lies on axis A at parameter alpha; vb below lies on axis B at parameter beta.
        final Vertex va = new Vertex(vertexA.x + alpha * frameA.x, vertexA.y + alpha * frameA.y, vertexA.z + alpha
                * frameA.z);
        final Vertex vb = new Vertex(vertexA.x + beta * frameB.x, vertexA.y + beta * frameB.y, vertexA.z + beta
                * frameB.z);
        // Not copied; vertexB itself goes into the outline list.
        final Vertex vc = vertexB;

        // let's draw that thing
        Polylines.drawLine(group, vc.x, vc.y, vc.z, va.x, va.y, va.z, color, STRINGS[30], false, 0.0f, false, canvas,
                false, false, false, opacity);
        Polylines.drawLine(group, vc.x, vc.y, vc.z, vb.x, vb.y, vb.z, color, STRINGS[31], false, 0.0f, false, canvas,
                false, false, false, opacity);

        // and the outline through origin, projections and vertex B
        final ArrayList<Vertex> children = new ArrayList<>();
        // Outline order is A, projection on axis A, B, projection on axis B, which traces a
        // parallelogram when the axes are perpendicular.
        children.add(new Vertex(vertexA));
        children.add(va);
        children.add(vc);
        children.add(vb);

        Polylines.drawPath(group, children, color, STRINGS[3], false, true, canvas, false, false, false, opacity);
    }

    /**
     * Draws two axis lines through the origin, the lines from the point to its
     * projections onto them, and the outline through these points.
     */
    public static void drawOffsetBracket(final Group group, final double ox, final double oy, final double oz, //
            final double px, final double py, final double pz, //
            final double v1x, final double v1y, final double v1z, //
            final double v2x, final double v2y, final double v2z, //
            final Color color, final String label1, final String label2, final Canvas canvas, final String opacity) {
        // Axis lines from origin along each direction
        TransformConstraints.drawSegment(group, ox, oy, oz, v1x, v1y, v1z, color, label1, canvas, opacity);
        // The axis lines use the unnormalized directions, so their length scales with the input
        // vectors.
        TransformConstraints.drawSegment(group, ox, oy, oz, v2x, v2y, v2z, color, label2, canvas, opacity);

        // Normalizes both directions so t1 and t2 are distances along the axes. With origin
        // (0,0,0), point (3,4,0), v1 (2,0,0) and v2 (0,1,0): n1=(1,0,0), t1=3, a=(3,0,0);
        // n2=(0,1,0), t2=4, b=(0,4,0).
        final double mag1 = Math.sqrt(v1x * v1x + v1y * v1y + v1z * v1z);
        final double mag2 = Math.sqrt(v2x * v2x + v2y * v2y + v2z * v2z);
        final double n1x = v1x / mag1;
        final double n1y = v1y / mag1;
        final double n1z = v1z / mag1;
        final double n2x = v2x / mag2;
        final double n2y = v2y / mag2;
        final double n2z = v2z / mag2;

        final double t1 = Offsetter.dotProduct(px - ox, py - oy, pz - oz, n1x, n1y, n1z);
        final double t2 = Offsetter.dotProduct(px - ox, py - oy, pz - oz, n2x, n2y, n2z);

        final double ax = ox + t1 * n1x;
        final double ay = oy + t1 * n1y;
        final double az = oz + t1 * n1z;
        final double bx = ox + t2 * n2x;
        final double by = oy + t2 * n2y;
        final double bz = oz + t2 * n2z;

        // Both connector lines go from the point to its foot on each axis.
        Polylines.drawLine(group, px, py, pz, ax, ay, az, color, STRINGS[31], false, 0.0f, false, canvas, false,
                false, false, opacity);
        Polylines.drawLine(group, px, py, pz, bx, by, bz, color, STRINGS[31], false, 0.0f, false, canvas, false,
                false, false, opacity);

        // The outline points are narrowed from double to float when the vertices are built.
        final ArrayList<Vertex> path = new ArrayList<>();
        path.add(new Vertex((float) ox, (float) oy, (float) oz));
        path.add(new Vertex((float) ax, (float) ay, (float) az));
        path.add(new Vertex((float) px, (float) py, (float) pz));
        path.add(new Vertex((float) bx, (float) by, (float) bz));

        // Outline order is origin, foot on axis 1, point, foot on axis 2.
        Polylines.drawPath(group, path, color, STRINGS[18], false, false, canvas, false, false, false, opacity);
    }

    /**
     * Computes the handle points of a moved segment, applying the axis
     * constraints.
     *
     * @return the point end and the origin end of the handle
     */

    public Point3[] computeHandlePoints(final Vertex origin, final Vertex point, final Point3 moved,
            final Plane constraint, final Point3 anchor, final Config config, final boolean preserve,
            final Point3 nwAnchor) {
        // 1. Create editing vector
        final Plane handle = new Plane(point.x - origin.x, point.y - origin.y, point.z - origin.z);
        // A zero-length handle, where point equals origin, falls back to the unit X direction so
        // the projections below still have a line to work on.
        Plane alongHandle = new Plane(handle);
        if (handle.lengthSquared() != 0)
            alongHandle.normalize();
        else
            alongHandle = new Plane(1, 0, 0);

        // 2. Axes of the mesh frame
        final Mesh mesh = AppContext8.getMesh(config);
        // Axis directions for the constraint snaps come from the mesh of the given config; unlike
        // computeConstrainedPoint, a null mesh is not handled here.
        final Matrix3 normAxes = mesh.getXAxis();
        final Matrix3 kernAxes = mesh.getYAxis();
        final Matrix3 dimlAxes = mesh.getZAxis();

        // results; we assign inside branches
        Point3 c = null;
        Point3 mb = null;

        // With a moved anchor, mb is found first and c is derived from it by adding the handle
        // vector; otherwise c is found first and mb is derived from it.
        if (moved != null) {
            // a. Project the moved anchor onto the handle line
            mb = Offsetter.projectOntoLine(moved, origin, alongHandle, false);

            final Vertex mOrigin = origin;
            // The axis snap is attempted only when Offsetter.difference returns a non-null result
            // for the origin and the projected point.
            if (Offsetter.difference(mOrigin, mb) != null) {
                // settings
                final boolean control = isFlagged();
                // Setting flagged suspends all three axis constraints for this step.
                final boolean aX = (!control && isConstrainX());
                final boolean aY = (!control && isConstrainY());
                final boolean aZ = (!control && isConstrainZ());

                // engage the first active constraint and
                // register the anchor...

                if (aX) {
                    // Only the first set axis is applied, in X, Y, Z order. A copy of the origin
                    // is stored under that axis key, which drawRegion then draws as an axis line.
                    mb = Offsetter.closestPoint(mb, normAxes, mOrigin, normAxes);
                    TransformConstraints.registry.put(TransformConstraints.keyX, new Vertex(mOrigin));
                } else if (aY) {
                    mb = Offsetter.closestPoint(mb, kernAxes, mOrigin, kernAxes);
                    TransformConstraints.registry.put(TransformConstraints.keyY, new Vertex(mOrigin));
                } else if (aZ) {
                    mb = Offsetter.closestPoint(mb, dimlAxes, mOrigin, dimlAxes);
                    TransformConstraints.registry.put(TransformConstraints.keyZ, new Vertex(mOrigin));
                }
            }

            // set the other end from the handle vector
            c = new Point3(//
                    mb.x + handle.x, //
                    mb.y + handle.y, //
                    mb.z + handle.z);
        }

        else {
            // preserve first finds a reference point on the constraint line through nwAnchor, then
            // snaps along the handle direction from there; without it, the handle line and the
            // constraint through anchor are used directly.
            if (preserve) {
                final Point3 nwReference = Offsetter.closestPointOnLine(point, constraint, nwAnchor, constraint);
                c = Offsetter.closestPointOnLine(point, alongHandle, nwReference, alongHandle);
            } else {
                c = Offsetter.closestPointOnLine(point, alongHandle, anchor, constraint);
            }
            // mb = c − handle keeps the original point-to-origin offset. With origin (0,0,0),
            // point (2,0,0) and c (5,1,0), the handle is (2,0,0) and mb is (3,1,0).
            mb = Offsetter.addScaled(c, handle, -1.0);
        }

        // Index 0 is the point end and index 1 the origin end of the handle.
        return new Point3[] { c, mb };

    }

    /**
     * Computes the constrained point using the constraints of this instance.
     */
    @Deprecated
    public Point3 computeEndpoints(final Vertex A, final Vertex B, final Config config) {
        // Delegates with this instance's flags and the config's mesh, so it also clears and
        // refills the static registry.
        return TransformConstraints.computeConstrainedPoint(A, B, AppContext8.getMesh(config), this.isConstrainX(),
                this.isConstrainY(), this.isConstrainZ(), this.isFlagged());

    }

    /**
     * Snaps point relative to origin under the given axis flags and returns a new Point3. If no
     * constraint ends up applied, including when flagged is true, the result is a copy of origin,
     * not of point.
     */
    public static Point3 computeConstrainedPoint(final Vertex origin, final Vertex point, final Mesh mesh,
            final boolean x, final boolean y, final boolean z, final boolean flagged) {

        // Snap threshold in model units: in a two-axis lock, a point closer than 0.1 to one of the
        // two axis lines snaps onto that line instead of being projected onto the plane.
        final double epsilon = 0.1;

        Vertex current = origin;
        // With no mesh, the unit world axes from Offsetter are used.
        final Matrix3 normAxes = mesh != null ? mesh.getXAxis() : Offsetter.unitX();
        final Matrix3 kernAxes = mesh != null ? mesh.getYAxis() : Offsetter.unitY();
        final Matrix3 dimlAxes = mesh != null ? mesh.getZAxis() : Offsetter.unitZ();
        // The direction between the selected point and the originating point
        Plane axis = Offsetter.direction(//
                point.x, //
                point.y, //
                point.z, //
                origin.x, //
                origin.y, //
                origin.z);
        // clear the registered markers
        TransformConstraints.registry.clear();

        // The registry has already been cleared when this early return happens, so a degenerate
        // input still removes the markers from the last call.
        if (axis == null)
            return new Point3(current);

        // a. if flagged, the axis constraints are suspended
        boolean rx = flagged ? false : x;
        // The raw flags are copied so the lock checks below can clear them without changing the
        // caller's arguments.
        boolean ry = flagged ? false : y;
        boolean rz = flagged ? false : z;

        // b. two constrained axes lock onto their plane instead
        boolean lockXY = false;
        // Pairs are checked in XY, ZX, YZ order, and a match clears all three flags, so later
        // pairs cannot match. With x, y and z all true, the XY lock wins.
        if (rx && ry) {
            lockXY = true;
            rx = false;
            ry = false;
            rz = false;
        }

        boolean lockZX = false;
        if (rx && rz) {
            lockZX = true;
            rx = false;
            ry = false;
            rz = false;
        }

        boolean lockYZ = false;
        if (ry && rz) {
            lockYZ = true;
            rx = false;
            ry = false;
            rz = false;
        }

        // Gets the distances of the point from the lines through the
        // origin along each axis.
        final double distX = Offsetter.distanceToAxis(origin.x, //
                origin.y, //
                origin.z, //
                point.x, //
                point.y, //
                point.z, //
                normAxes.x, //
                normAxes.y, //
                normAxes.z);
        // All three distances are computed on every call, even when no lock ends up using them.
        final double distY = Offsetter.distanceToAxis(origin.x, //
                origin.y, //
                origin.z, //
                point.x, //
                point.y, //
                point.z, //
                kernAxes.x, //
                kernAxes.y, //
                kernAxes.z);
        final double distZ = Offsetter.distanceToAxis(origin.x, //
                origin.y, //
                origin.z, //
                point.x, //
                point.y, //
                point.z, //
                dimlAxes.x, //
                dimlAxes.y, //
                dimlAxes.z);

        // A single-axis constraint snaps to the axis line and stores the unsnapped point under
        // that axis key for drawRegion.
        if (rx) {
            final Point3 hit = Offsetter.closestPointBetween(origin, normAxes, point, normAxes);
            current = hit != null ? new Vertex(hit) : null;
            TransformConstraints.registry.put(TransformConstraints.keyX, point);
        }

        else if (ry) {
            final Point3 hit = Offsetter.closestPointBetween(origin, kernAxes, point, kernAxes);
            current = hit != null ? new Vertex(hit) : null;
            TransformConstraints.registry.put(TransformConstraints.keyY, point);
        }

        else if (rz) {
            final Point3 hit = Offsetter.closestPointBetween(origin, dimlAxes, point, dimlAxes);
            current = hit != null ? new Vertex(hit) : null;
            TransformConstraints.registry.put(TransformConstraints.keyZ, point);
        }

        // XY: snap to Y or X when close, else project onto the plane
        else if (lockXY) {
            // Y is tried before X. For example, distY 0.05 snaps to the Y line even when distX is
            // also below 0.1.
            if (distY < epsilon) {
                final Point3 hit = Offsetter.closestPointBetween(origin, kernAxes, point, kernAxes);
                current = hit != null ? new Vertex(hit) : null;
                TransformConstraints.registry.put(TransformConstraints.keyY, point);
            }

            else if (distX < epsilon) {
                final Point3 hit = Offsetter.closestPointBetween(origin, normAxes, point, normAxes);
                current = hit != null ? new Vertex(hit) : null;
                TransformConstraints.registry.put(TransformConstraints.keyX, point);
            }

            else {
                // Neither axis is close enough, so the point is projected with the Z axis as the
                // plane argument, and {point, projection} is stored under keyNormal; drawRegion
                // draws that key with the X and Y axes.
                current = Offsetter.projectOntoPlane(origin, point, dimlAxes, false);
                TransformConstraints.registry.put(TransformConstraints.keyNormal, new Vertex[] { point, //
                        new Vertex(current) });
            }
        }

        // XZ: snap to X or Z when close, else project onto the plane
        else if (lockZX) {
            // X is tried before Z in the ZX lock.
            if (distX < epsilon) {
                final Point3 hit = Offsetter.closestPointBetween(origin, normAxes, point, normAxes);
                current = hit != null ? new Vertex(hit) : null;
                TransformConstraints.registry.put(TransformConstraints.keyX, point);
            }

            else if (distZ < epsilon) {
                final Point3 hit = Offsetter.closestPointBetween(origin, dimlAxes, point, dimlAxes);
                current = hit != null ? new Vertex(hit) : null;
                TransformConstraints.registry.put(TransformConstraints.keyZ, point);
            }

            else {
                // Projects with the Y axis as the plane argument and stores the pair under
                // keyPlane, which drawRegion draws with the X and Z axes.
                current = Offsetter.projectOntoPlane(origin, point, kernAxes, false);
                TransformConstraints.registry.put(TransformConstraints.keyPlane, new Vertex[] { point, //
                        new Vertex(current) });
            }
        }

        // YZ: snap to Y or Z when close, else project onto the plane
        else if (lockYZ) {
            // Y is tried before Z in the YZ lock.
            if (distY < epsilon) {
                final Point3 hit = Offsetter.closestPointBetween(origin, kernAxes, point, kernAxes);
                current = hit != null ? new Vertex(hit) : null;
                TransformConstraints.registry.put(TransformConstraints.keyY, point);
            }

            else if (distZ < epsilon) {
                final Point3 hit = Offsetter.closestPointBetween(origin, dimlAxes, point, dimlAxes);
                current = hit != null ? new Vertex(hit) : null;
                TransformConstraints.registry.put(TransformConstraints.keyZ, point);
            }

            else {
                // Projects with the X axis as the plane argument and stores the pair under
                // keyLine, which drawRegion draws with the Y and Z axes.
                current = Offsetter.projectOntoPlane(origin, point, normAxes, false);
                TransformConstraints.registry.put(TransformConstraints.keyLine, new Vertex[] { point, //
                        new Vertex(current) });
            }
        }

        // current still holds origin when no branch ran, so an unconstrained call returns a copy
        // of origin.
        return new Point3(current);
    }

    /**
     * Per-instance map returned as-is by getSettings; neither reset nor the compute methods touch
     * it.
     */
    private final PropertyMap settings = new PropertyMap();

    /** @return the values an edit under the constraints keeps while it lasts */
    public PropertyMap getSettings() {
        return settings;
    }
}
