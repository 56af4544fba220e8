package unnamed;

import geometry.Vector3;

import org.jogamp.java3d.Bounds;

/**
 * Something a view can turn to and show whole: its place and its bounds.
 */
public interface DisplayTarget {

    /**
     * @return the place of the object
     */
    Vector3 getPosition();

    /**
     * @return the bounds of the object, or null
     */
    Bounds getBounds();

    // ---- what the context menus do with a target (ContextMenus, ActionEntryBuilder, ItemContextMenu) ----

    /**
     * @return the flags of the target the menus switch, kept by the target: its {@link DrawFlag}s and its
     *         visibility in each kind of view (keyed by {@link ViewType}); a flag not in the map is on
     */
    default java.util.Map<Object, Boolean> getDisplayFlags() {
        // This returns a new map on every call. A target that does not override it keeps no flags,
        // and every flag then reads as on.
        return new java.util.HashMap<>();
    }

    /**
     * Switches a draw flag of the target.
     *
     * @param notify whether the views are told (they redraw)
     */
    default void setDrawFlag(DrawFlag flag, boolean on, boolean notify) {
        setFlag(flag, on, notify);
    }

    /** @return whether the draw flag is on */
    default boolean getDrawFlag(DrawFlag flag) {
        // A key that is missing means on.
        return getDisplayFlags().getOrDefault(flag, Boolean.TRUE);
    }

    /** @return whether the target is shown in the views of that kind */
    default boolean isVisibleIn(ViewType view) {
        return getDisplayFlags().getOrDefault(view, Boolean.TRUE);
    }

    default void setPovVisible(boolean visible, boolean notify) {
        setFlag(ViewType.POV, visible, notify);
    }

    default void setTopViewVisible(boolean visible, boolean notify) {
        setFlag(ViewType.TOP_VIEW, visible, notify);
    }

    default void setView3DVisible(boolean visible, boolean notify) {
        setFlag(ViewType.VIEW3D, visible, notify);
    }

    /** Shows or hides the target in the points of view, the top view and the 3D view. */
    default void setAllViewsVisible(boolean visible, boolean notify) {
        // Only the last call notifies, so the views redraw once for all three changes.
        setFlag(ViewType.POV, visible, false);
        setFlag(ViewType.TOP_VIEW, visible, false);
        setFlag(ViewType.VIEW3D, visible, notify);
    }

    /**
     * The flag is written into whatever map getDisplayFlags returns. It lasts only where that map
     * is the target's own.
     */
    private void setFlag(Object key, boolean on, boolean notify) {
        getDisplayFlags().put(key, on);
        if (notify) {
            changed();
        }
    }

    /** Tells the views that the target changed: they redraw. */
    default void changed() {
        // With no context instance the change is not passed on to the views.
        AppContext7 context = AppContext7.getInstance();
        if (context != null) {
            context.refresh(this);
        }
    }

    /** Marks the target in the views (they redraw it). */
    default void highlight() {
        // By default, highlighting is only a redraw and keeps no state.
        changed();
    }

    /** @return whether the target is protected: the menus offer no actions on it */
    default boolean isProtected() {
        return false;
    }

    /** @return whether the target holds other targets */
    default boolean isCollection() {
        return false;
    }

    /** @return 1 when the target is of that entry type, 0 otherwise */
    default int checkType(EntryType type) {
        return 0;
    }

    /** @return the bounds of the target as the views locate it, or null when it has none */
    default AuxiliaryData getRoot() {
        return null;
    }

    /** @return the name the logs give the target */
    default String getLabel() {
        return getTitle();
    }

    /** @return whether the target may be moved or turned ({@code mode}) by the step moves */
    default boolean canTransform(TransformMode mode, Object options) {
        // DEFAULT mode, a frame that is the world (null transform), or protection each rule out
        // step moves.
        return mode != TransformMode.DEFAULT && getTransform() != null && !isProtected();
    }

    /** Places the target's frame by {@code transform}; a target whose {@link #getTransform} is live needs nothing. */
    default void setTransform(org.jogamp.vecmath.Matrix4d transform) {
    }

    /** @return the transform of the target's frame, or null for the world */
    default AppContext6.Account getTransform() {
        return null;
    }

    /**
     * Adds the target's own entries to a menu: its draw toggles ({@link ContextMenus#addDrawnToggles}).
     *
     * @param model  the menu
     * @param target the target the menu is for
     */
    default void fillMenu(MenuModel model, DisplayTarget target) {
        // The entries are added for this target, not for the target argument.
        ContextMenus.addDrawnToggles(model.getEntries(), this);
    }

    // ---- what the tables show of a target (RowTableModel2) ----

    /**
     * @return the target's identifier; by default the target's identity hash
     */
    default TargetId getIdentifier() {
        // The identity hash holds for this object's life, but it is not unique across objects.
        return new TargetId(System.identityHashCode(this));
    }

    /**
     * @param attribute a column of a table
     * @return the target's value in that column, or null when it has none
     */
    default Object getValue(Attribute2 attribute) {
        return null;
    }

    // ---- the target in the text reports of the tree (ReportWriter) ----

    /** @return the name of the target as reports show it */
    default String getTitle() {
        // This falls back on toString, so reports show whatever the class prints.
        return String.valueOf(this);
    }

    /**
     * Adds the report lines of what the target holds (nothing for a target that holds nothing).
     *
     * @param lines     the lines of the report
     * @param depth     the depth of the target in the reported tree
     * @param root      the target the report is of
     * @param selection the colours of the report
     * @param offset    the transform of the report's frame
     */
    default void writeLines(java.util.List<String> lines, int depth, DisplayTarget root,
            java.util.ArrayList<java.awt.Color> selection, geometry.Ray3 offset) {
    }

    /**
     * Adds the tree report lines of what the target holds (nothing for a target that holds nothing).
     *
     * @param lines           the lines of the report
     * @param depth           the depth of the target in the reported tree
     * @param root            the target the report is of
     * @param offset          the transform of the report's frame
     * @param indent          what indents a line by one level
     * @param withParentNodes whether the lines name the layers above
     */
    default void writeTreeLines(java.util.List<String> lines, int depth, DisplayTarget root, geometry.Ray3 offset,
            String indent, boolean withParentNodes) {
    }

    // ---- what the transform tools may do with a target (TransformConstraints) ----

    /** @return whether the target may be changed; by default when it is not protected */
    default boolean isEditable() {
        return !isProtected();
    }

    /** @return whether the transform tools may move or turn the target; by default when it may be changed */
    default boolean isMovable() {
        // Unless overridden, this follows isEditable, which follows isProtected.
        return isEditable();
    }

    /**
     * @param view a view
     * @param visibleOnly whether only a target shown in the view can be selected
     * @param editableOnly whether only a target that may be changed can be selected
     * @return whether the target can be selected in the view
     */
    default boolean isSelectable(BaseView view, boolean visibleOnly, boolean editableOnly) {
        // A null view fails the visible-only test instead of throwing.
        if (visibleOnly && (view == null || !isVisibleIn(view.getViewType()))) {
            return false;
        }
        return !editableOnly || isEditable();
    }

    // ---- what the keyframe editor (ItemListDialog2) does with a target ----

    /** @return the name of the target; by default its title */
    default String getName() {
        return getTitle();
    }

    /** @return the properties of the target; a target that keeps none has an empty set */
    default PropertyMap getProperties() {
        return new PropertyMap();
    }

    /** @return whether the target is drawn highlighted; a target that keeps no such state is not */
    default boolean isHighlighted() {
        return false;
    }

    /** Highlights the target or not; a target that keeps no such state is only redrawn. */
    default void setHighlighted(boolean highlighted) {
        // isHighlighted stays false here; only a redraw happens.
        changed();
    }

    /**
     * @param properties the properties of the target (its own, or those kept from an earlier time)
     * @return the placement of the target: its transform ({@link #getTransform()}), the identity when it has none
     */
    default geometry.Transform2 computeTransform(PropertyMap properties) {
        geometry.Transform2 placement = new geometry.Transform2();
        // By default the properties argument is not used, and the result depends only on
        // getTransform.
        org.jogamp.vecmath.Matrix4d transform = getTransform();
        // No transform leaves the placement as the identity.
        if (transform != null) {
            placement.set(transform);
        }
        return placement;
    }

    /**
     * @return the state a task's motion is computed from (see {@link SceneObject#getCalcState}), or null
     */
    default PropertyMap getCalcState() {
        return null;
    }

    /**
     * Gives the state of the target moved to a point.
     *
     * @param state the target's state, or null
     * @param point where the anchor goes
     * @return a new state (the given one's entries) holding the point under the key {@code geometry.Point32.class}
     */
    default PropertyMap resolve(PropertyMap state, geometry.Point32 point) {
        // A new map is built on every call, and a null state starts it empty.
        PropertyMap resolved = state == null ? new PropertyMap() : new PropertyMap(state);
        // The key is the Point32 class itself, and the value is a new Point32 made from the point.
        resolved.put(geometry.Point32.class, new geometry.Point32(point));
        return resolved;
    }
}
