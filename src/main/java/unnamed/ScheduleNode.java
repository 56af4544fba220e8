package unnamed;

/**
 * An element of the schedule: the scheduled work on an object of the scene, in a schedule.
 */
public class ScheduleNode extends NodeBase implements SelectableEntry {

    private String name;
    private ItemData schedule;
    private SceneObject target;

    public ScheduleNode(String name, ItemData schedule, SceneObject target) {
        super(null, null);
        // A null name is kept as "", so describe() and toString() never print "null".
        this.name = name == null ? "" : name;
        this.schedule = schedule;
        this.target = target;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        // Same rule as the constructor: the name is never null.
        this.name = name == null ? "" : name;
    }

    /** @return the schedule the element belongs to, or null */
    public ItemData getSchedule() {
        return schedule;
    }

    public void setSchedule(ItemData schedule) {
        this.schedule = schedule;
    }

    /** @return the object of the scene the element works on, or null */
    public SceneObject getTarget() {
        return target;
    }

    /** @return a copy of the element (same schedule and object) */
    public ScheduleNode copy() {
        // The copy shares the schedule and object. Its time, sequence, offset and links are not
        // carried over.
        return new ScheduleNode(name, schedule, target);
    }

    @Override
    public String describe() {
        // Missing parts are left out along with their separator. For example, name "A" with no
        // schedule and an object viewed as "B" gives "A / B".
        return name + (schedule == null ? "" : " / " + schedule.getName())
                + (target == null ? "" : " / " + target.getViewName());
    }

    @Override
    public String toString() {
        return name;
    }

    // Its time in the schedule: it starts when what it depends on lets it, and finishes; a fixed element keeps its
    // time when the schedule is worked out again (it overlaps another one, see Span).
    private java.util.Calendar dependency;
    private java.util.Calendar finish;

    /** @return when the element starts (as what it depends on lets it), or null while it has no time */
    public java.util.Calendar getDependency() {
        return dependency;
    }

    public void setDependency(java.util.Calendar start) {
        this.dependency = start;
    }

    /** @return when the element finishes */
    public java.util.Calendar getFinishCalendar() {
        return finish;
    }

    public void setFinishCalendar(java.util.Calendar finish) {
        this.finish = finish;
    }

    public void setFixed(boolean fixed) {
    }

    /** @return the schedule that owns the element (same as {@link #getSchedule()}) */
    public ItemData getParent() {
        return schedule;
    }

    /**
     * Draws (when asked) the part of a span on the element's row of a schedule view.
     *
     * @param draw   whether to draw it (else it is only tested)
     * @param point  the point tested (the mouse), or null
     * @param g      where to draw
     * @param span   the span
     * @param pass   what the pass gathers (the selected spans are drawn highlighted)
     * @param origin the view's first time
     * @param scale  the view's scale
     * @param width  the view's width
     * @param from   where the span starts
     * @param to     where it ends
     * @return true when the point lies on the span's bar
     */
    public boolean drawHighlight(boolean draw, geometry.Point2 point, java.awt.Graphics2D g, Span span,
            SpanCollector pass, java.util.Calendar origin, Renderer scale, int width, java.util.Calendar from,
            java.util.Calendar to) {
        // A span counts as selected only when the pass has a selected list that holds it. A null
        // list means none is selected.
        boolean active = pass.selectedSpans != null && pass.selectedSpans.contains(span);
        return scale.highlight(draw, point, g, this, origin, width, from, to, active);
    }

    /**
     * Puts a target at a placement (a keyframe's): a layer takes it as its matrix; then the views redraw it.
     *
     * @param target the target, or null (nothing happens)
     * @param placement the placement, or null: the target stays where it is and is redrawn
     * @param properties the properties the placement is given for, or null
     */
    public static void apply(DisplayTarget target, geometry.Ray3 placement, PropertyMap properties) {
        if (target == null) {
            return;
        }
        // Only a Layer takes the placement as its matrix. Any other target is just told it
        // changed.
        if (placement != null && target instanceof Layer layer) {
            layer.setMatrix(placement);
        }
        // Called even when the placement is null, so the views redraw the target where it is.
        target.changed();
    }

    // The time ranges in which the element's object is held, as its detail panel lists them.
    private final java.util.List<Reservation> constraints = new java.util.ArrayList<>();

    /** @return the camera sequence the element belongs to, or null */
    public CameraSequence getSequence() {
        return sequence;
    }

    /** @return the name of the object of the scene the element works on, or "" */
    public String getTargetName() {
        return target == null ? "" : target.getViewName();
    }

    /** @return the element's time ranges (a live list) */
    public java.util.List<Reservation> getConstraints() {
        return constraints;
    }

    /** @return the time the element starts at, or now when it has none yet */
    public java.util.Calendar getCalendar() {
        // With no start yet, each call returns a new Calendar set to now, which is never stored.
        // Two calls may therefore differ.
        return dependency != null ? dependency : java.util.Calendar.getInstance();
    }

    // ---- a keyframe of a camera sequence (the keyframe editor) ----

    private CameraSequence sequence;
    private long offsetMillis;
    private String dependencyName;
    private String note = "";

    /**
     * A new keyframe of a camera sequence, with no name, object or schedule yet (the editor's properties panel
     * fills them in).
     *
     * @param sequence the sequence the keyframe belongs to
     */
    public ScheduleNode(CameraSequence sequence) {
        // The name is "", with no schedule or object until initialize() fills them in.
        this("", null, null);
        this.sequence = sequence;
    }

    /** Sets the label of the keyframe (its number in the editor's table). */
    public void setLabel(String label) {
        // A null label is kept as "".
        this.label = label == null ? "" : label;
    }

    /** @return the label of the keyframe (its number in the editor's table) */
    public String getTitle() {
        return label;
    }

    /** @return the name the keyframe was given */
    public String getSubtitle() {
        return name;
    }

    /** @return how long after the sequence's start the keyframe is reached, in ms */
    public long getOffsetMillis() {
        return offsetMillis;
    }

    /** @return the offset as the table shows it (seconds, three decimals) */
    public String formatOffset() {
        // Milliseconds to seconds: 1500 ms is 1.5 s before FloatFormat rounds it to three
        // decimals.
        return FloatFormat.round3(offsetMillis / 1000.0);
    }

    /** @return the note of the keyframe, or "" */
    public String getNote() {
        return note;
    }

    /** @return whether the keyframe waits for an entry of its object */
    public boolean hasDependency() {
        return dependencyName != null;
    }

    /** @return the name of the entry the keyframe waits for, or null */
    public String getDependencyName() {
        return dependencyName;
    }

    /** Takes the origin of the keyframe's sequence as the start of its transform (identity when it has none). */
    public void applyOrigin() {
        // Starts from identity each time, so calling it again drops an offset added by
        // updateTransform().
        composedTransform.setIdentity();
        geometry.Account origin = sequence == null ? null : sequence.getTransform();
        if (origin != null) {
            // Only the origin's translation column (m03, m13, m23) is taken. Its rotation and
            // scale are left out.
            composedTransform.setTranslation(new org.jogamp.vecmath.Vector3f((float) origin.m03,
                    (float) origin.m13, (float) origin.m23));
        }
    }

    /** Puts the keyframe's own offset (when it has one) after the origin taken by {@link #applyOrigin()}. */
    public void updateTransform() {
        if (offsetTransform != null) {
            // Multiplies in place, so it must follow applyOrigin(). Calling it twice without
            // applyOrigin() applies the offset twice.
            composedTransform.mul(offsetTransform);
        }
    }

    /** The links of this node to parent tasks, in table order. */
    private final java.util.List<Record> records = new java.util.ArrayList<>();

    /** @return the links of this node to parent tasks (the list itself) */
    public java.util.List<Record> getRecords() {
        return records;
    }

    // ---- the keyframe as the editor's properties panel sets it (as a Selection of a schedule is set) ----

    private PropertyMap properties;

    /** @return the nodes the keyframe is linked to (those it depends on, see {@link #initialize}) */
    public java.util.List<NodeBase> getLinks() {
        // The links are the node's outputs. The nodes that wait for it are its inputs (see
        // getChildren()).
        return getOutputs();
    }

    /** @return the keyframe's placement (the sequence's origin and its own offset, see {@link #applyOrigin()}) */
    public geometry.Matrix4 getPositionMatrix() {
        // The matrix itself is returned, as it is held.
        return composedTransform;
    }

    /** @return the keyframe's own offset from the origin, or null */
    public geometry.Matrix4 getOffsetMatrix() {
        return offsetTransform;
    }

    /**
     * Sets the keyframe from the editor's properties panel (as {@link Selection#initialize} sets a node).
     *
     * @param millis       how long after the sequence's start it is reached, in ms
     * @param name         its name
     * @param schedule     its schedule, or null
     * @param target       the object of the scene it places, or null
     * @param properties   the properties of the object, or null
     * @param offset       its offset from the origin, or null: none
     * @param dependencies the nodes it depends on, or null/empty: its links stay
     */
    public void initialize(long millis, String name, ItemData schedule, SceneObject target, PropertyMap properties,
            geometry.Matrix4 offset, java.util.List<? extends NodeBase> dependencies) {
        setName(name);
        this.schedule = schedule;
        this.target = target;
        this.offsetMillis = millis;
        this.properties = properties;
        // A null offset clears the previous one, so updateTransform() then adds nothing.
        this.offsetTransform = offset == null ? null : new geometry.Matrix4(offset);
        // A null or empty list leaves the links as they were, so links can't be cleared through
        // here.
        if (dependencies != null && !dependencies.isEmpty()) {
            // Links not in the new list are dropped first, then missing ones are added. Kept links
            // keep their place, and none is added twice.
            getOutputs().removeIf(node -> !dependencies.contains(node));
            for (NodeBase node : dependencies) {
                if (!getOutputs().contains(node)) {
                    addOutput(node);
                }
            }
        }
    }

    /** @return the placement of the object for the properties (see {@link Selection#computeTransform}) */
    public static geometry.Matrix4 computeTransform(PropertyMap properties, SceneObject target) {
        return Selection.computeTransform(properties, target);
    }

    // ---- what the transform window moves (TransformFrame) ----

    private final NodeAnchor anchor = new NodeAnchor();
    private final ScheduleEntry entry = new ScheduleEntry();
    private PropertyMap calcCache;

    /** @return the axes the transform window moves the object along */
    public NodeAnchor getAnchor() {
        return anchor;
    }

    /** @return the state the object's moves start from: the one kept last, else the keyframe's, else the object's */
    public PropertyMap getCalcState() {
        // setCalcCache(null) makes the keyframe's own properties, then the object's, count again.
        if (calcCache != null) {
            return calcCache;
        }
        if (properties != null) {
            return properties;
        }
        return target == null ? null : target.getCalcState();
    }

    public void setCalcCache(PropertyMap state) {
        this.calcCache = state;
    }

    /** Shows the object again in the views. */
    public void refreshTarget() {
        if (target != null) {
            MainWindow4.routeEvent(target);
        }
    }

    /** Makes the schedule forget what it computed from its moves (the object is moved from its start again). */
    public void resetSchedule() {
        if (schedule != null) {
            schedule.reset();
        }
    }

    /** @return the nodes that wait for this one */
    public java.util.ArrayList<ScheduleNode> getChildren() {
        java.util.ArrayList<ScheduleNode> children = new java.util.ArrayList<>();
        // Only inputs that are ScheduleNodes are listed; other nodes are skipped. A new list is
        // built on each call.
        for (NodeBase node : getInputs()) {
            if (node instanceof ScheduleNode) {
                children.add((ScheduleNode) node);
            }
        }
        return children;
    }

    /** @return the node's entries in its schedule (its own first) */
    public java.util.List<Object> getItems() {
        // Holds only the node's own entry, and the list can't be changed.
        return java.util.List.of(entry);
    }

    public void setTarget(SceneObject target) {
        this.target = target;
    }

    /** Places the node at a position: its placement is that translation. */
    public void setBaseMatrix(geometry.Vector3 position) {
        // Identity first, so a null position places the node at the origin and drops any earlier
        // rotation.
        composedTransform.setIdentity();
        if (position != null) {
            composedTransform.setTranslation(new org.jogamp.vecmath.Vector3f((float) position.x, (float) position.y,
                    (float) position.z));
        }
    }

    public void setSequence(CameraSequence sequence) {
        this.sequence = sequence;
    }

    // ---- what the transform editor (TransformEditor) sets ----

    /** @return the node's own transform (its offset from the origin, see {@link #getOffsetMatrix()}), or null */
    public AppContext6.Account getTransform() {
        // A null offset gives null, not an identity transform.
        return offsetTransform == null ? null : new AppContext6.Account(new org.jogamp.vecmath.Matrix4d(offsetTransform));
    }

    public void setTransform(AppContext6.Account transform) {
        // Null clears the offset; updateTransform() then adds nothing.
        this.offsetTransform = transform == null ? null : new geometry.Matrix4(transform);
    }

    /** @return where the node places its object: the translation of its placement */
    public AppContext6.Point3 getPosition() {
        // Only the translation of the placement; its rotation plays no part.
        return new AppContext6.Point3(composedTransform.m03, composedTransform.m13, composedTransform.m23);
    }

    /** @return the node's attributes, one per axis (see {@link NodeAnchor}) */
    public NodeAnchor getAttributes() {
        return anchor;
    }

    /** Sets the point the node's object is placed from, relative to its position. */
    public void setDependency(Element2 offset) {
    }
}
