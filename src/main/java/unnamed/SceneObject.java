package unnamed;

/**
 * An object that has a place in the scene and a name the program shows for it.
 */
public interface SceneObject {

    /**
     * @return the name of the object
     */
    String getViewName();

    /**
     * @return the name of the object (its view name unless the object has a name of its own)
     */
    default String getName() {
        return getViewName();
    }

    /**
     * @return the state a task's motion is computed from (where the object is anchored), or null when it keeps none
     */
    default PropertyMap getCalcState() {
        return null;
    }

    /**
     * @return the placement of the object when no motion moves it
     */
    default geometry.Matrix4 getDefaultTransform() {
        // By default the object stands at the identity placement.
        return AngleConverter.identity();
    }

    /**
     * @return the time offset (ms) the object starts at in a schedule
     */
    default long getOffset() {
        // 0 by default: the object starts with the schedule.
        return 0;
    }

    /**
     * Places the object by a motion matrix.
     *
     * @param matrix    the motion
     * @param state     the state the motion starts from (see {@link #getCalcState}), or null
     * @param notify    whether the views are told
     * @param absolute  whether the matrix replaces the placement (else it is applied after the anchor)
     * @param keepScale whether the scale of the placement is kept
     * @return the placement the object now has
     */
    default geometry.Matrix4 apply(geometry.Matrix4 matrix, PropertyMap state, boolean notify, boolean absolute, boolean keepScale) {
        // Works on a copy, so mul never alters the caller's matrix.
        geometry.Matrix4 placement = new geometry.Matrix4(matrix);
        if (!absolute) {
            // The anchor comes from state. When none is found the matrix alone is the placement.
            geometry.Matrix4 anchor = Selection.computeTransform(state, this);
            if (anchor != null) {
                placement.mul(anchor);
            }
        }
        return placement;
    }

    /**
     * Places the object by a motion matrix taken after its anchor (see {@link #apply}).
     */
    default geometry.Matrix4 applyAnchored(geometry.Matrix4 matrix, PropertyMap state, boolean notify, boolean keepScale) {
        // Same as apply with absolute false.
        return apply(matrix, state, notify, false, keepScale);
    }

    /**
     * @return the properties the object's placement is kept in (by default its calc state, see
     *         {@link #getCalcState}), or null
     */
    default PropertyMap getPropertyMap() {
        // By default getProperties, getPropertyMap, getPropertySet and getCalcState all give null.
        return getCalcState();
    }

    /**
     * @return the placement of the object relative to what holds it (by default its placement without motion)
     */
    default Services.Transform2 getLocalTransform() {
        return new Services.Transform2(getDefaultTransform());
    }

    /**
     * @return the placement of the object in the scene (by default its local placement: nothing holds it)
     */
    default Services.Transform2 getGlobalTransform() {
        return getLocalTransform();
    }

    /**
     * Places the object by a transform (see {@link #apply}).
     */
    default geometry.Matrix4 applyTransform(geometry.Transform transform, PropertyMap state, boolean notify, boolean absolute,
            boolean keepScale) {
        return apply(new geometry.Matrix4(transform), state, notify, absolute, keepScale);
    }

    /** Places the object by a transform taken after its anchor (see {@link #applyAnchored}). */
    default geometry.Matrix4 applyTransform(geometry.Transform transform, PropertyMap state, boolean notify, boolean keepScale) {
        return applyAnchored(new geometry.Matrix4(transform), state, notify, keepScale);
    }

    /** @return the object's properties (its property map) */
    default PropertyMap getProperties() {
        return getPropertyMap();
    }

    /** @return a box around where the object stands (its placement's origin) */
    default AuxiliaryData getAuxiliaryData() {
        geometry.Matrix4 m = getTransformMatrix();
        AuxiliaryData box = new AuxiliaryData();
        // The box holds one point: the translation column of the placement, or the world origin
        // when there is no matrix.
        box.extend(m == null ? new org.jogamp.vecmath.Point3d() : new org.jogamp.vecmath.Point3d(m.m03, m.m13, m.m23));
        return box;
    }

    /**
     * @return the name the lists and tables show for the object (its view name)
     */
    default String getDisplayName() {
        return getViewName();
    }

    /**
     * @return the elements (points, axes) of the object that a link can be bound to; none unless it has some
     */
    default java.util.List<Element2> getElements() {
        return java.util.Collections.emptyList();
    }

    /** @return the entries of the object (same as {@link #getElements()}) */
    default java.util.List<Element2> getEntries() {
        return getElements();
    }

    /** @return the object's properties (same as {@link #getPropertyMap()}) */
    default PropertyMap getPropertySet() {
        return getPropertyMap();
    }

    /** @return the id its properties are found by in the workspace: the object's name */
    default String getPropertySetId() {
        // getName defaults to the view name, so renaming the object changes the id its properties
        // are found by.
        return getName();
    }

    /** @return the object's placement matrix */
    default geometry.Matrix4 getTransformMatrix() {
        return getDefaultTransform();
    }

    /** @return the matrix of the object's body (its placement) */
    default geometry.Matrix4 getBodyMatrix() {
        return getTransformMatrix();
    }

    /** Places the object at the matrix, from its anchor (see {@link #applyAnchored}). */
    default geometry.Matrix4 applyTransform(geometry.Matrix4 matrix, PropertyMap state, boolean notify, boolean keepScale) {
        // Differs from the five-argument overload only in having no absolute flag; it is always
        // relative.
        return applyAnchored(matrix, state, notify, keepScale);
    }

    /** Places the object at the matrix (see {@link #apply}). */
    default geometry.Matrix4 setTransform(geometry.Matrix4 matrix, PropertyMap state, boolean notify, boolean absolute, boolean keepScale) {
        return apply(matrix, state, notify, absolute, keepScale);
    }

    /** The properties set on scene objects by name ({@link #setProperty}), by object. */
    java.util.Map<SceneObject, java.util.Map<String, Object>> NAMED_PROPERTIES =
            java.util.Collections.synchronizedMap(new java.util.WeakHashMap<>());

    /** @return the value of the property of that name set on the object, or null */
    default Object getProperty(String key) {
        // Keys are weak: an object's entry goes once nothing else holds the object. Lookup uses
        // equals and hashCode, so objects equal to each other share one property set.
        java.util.Map<String, Object> properties = NAMED_PROPERTIES.get(this);
        return properties == null ? null : properties.get(key);
    }

    /**
     * Sets a property of the object by name.
     *
     * @param notify whether the views are told (they show the object again)
     */
    default void setProperty(String key, Object value, boolean notify) {
        // computeIfAbsent on a synchronized map runs under its lock, so two threads never create
        // two inner maps for one object. The inner map is synchronized too, for concurrent puts.
        NAMED_PROPERTIES.computeIfAbsent(this, k -> java.util.Collections.synchronizedMap(new java.util.HashMap<>())).put(key, value);
        if (notify) {
            // Views are told only after the value is stored, so they read the new one.
            MainWindow4.routeEvent(this);
        }
    }

    /** @return where the object stands: the translation of its placement */
    default geometry.Vector3 getPosition() {
        geometry.Matrix4 m = getTransformMatrix();
        // The translation column of the placement; the zero vector when there is no matrix.
        return m == null ? new geometry.Vector3() : new geometry.Vector3(m.m03, m.m13, m.m23);
    }

    /** @return the object's placement as a pose (none when it has no placement) */
    default AppContext6.Account getTransform() {
        geometry.Matrix4 m = getTransformMatrix();
        // Null when the object has no placement matrix.
        return m == null ? null : new AppContext6.Account(new org.jogamp.vecmath.Matrix4d(m));
    }

    /** @return the state the object's moves are taken from (its calc state) */
    default PropertyMap getAnchor() {
        return getCalcState();
    }

    /** Places the object by a matrix (see {@link #apply}). */
    default geometry.Matrix4 applyTransform(org.jogamp.vecmath.Matrix4d transform, PropertyMap state, boolean notify,
            boolean absolute, boolean keepScale) {
        return apply(new geometry.Matrix4(transform), state, notify, absolute, keepScale);
    }

    /** @return a copy of the state the object's moves start from (see {@link #getCalcState()}), or null */
    default PropertyMap captureState() {
        PropertyMap state = getCalcState();
        return state == null ? null : new PropertyMap(state);
    }

    /** Places the object by a motion matrix (see {@link #apply}). */
    default geometry.Matrix4 applyTransform(geometry.Matrix4 matrix, PropertyMap state, boolean notify, boolean absolute, boolean keepScale) {
        return apply(matrix, state, notify, absolute, keepScale);
    }

    /** @return the object's placement as a transform node (see {@link #getTransformMatrix()}) */
    default TransformNode getTransformNode() {
        // The matrix is read at each call, not when the node is made, so later placement changes
        // are seen.
        return inverse -> {
            geometry.Matrix4 m = getTransformMatrix();
            geometry.Ray3 t = new geometry.Ray3();
            // Identity when there is no matrix; its inverse is identity too.
            t.setIdentity();
            if (m != null) {
                t.set(m);
            }
            if (inverse) {
                t.invert();
            }
            return t;
        };
    }
}
