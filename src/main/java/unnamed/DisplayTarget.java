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
        setFlag(ViewType.POV, visible, false);
        setFlag(ViewType.TOP_VIEW, visible, false);
        setFlag(ViewType.VIEW3D, visible, notify);
    }

    private void setFlag(Object key, boolean on, boolean notify) {
        getDisplayFlags().put(key, on);
        if (notify) {
            changed();
        }
    }

    /** Tells the views that the target changed: they redraw. */
    default void changed() {
        AppContext7 context = AppContext7.getInstance();
        if (context != null) {
            context.refresh(this);
        }
    }

    /** Marks the target in the views (they redraw it). */
    default void highlight() {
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

    /** @return the transform of the target's frame, or null for the world */
    default org.jogamp.java3d.Transform3D getTransform() {
        return null;
    }

    /**
     * Adds the target's own entries to a menu.
     *
     * @param model  the menu
     * @param target the target the menu is for
     */
    default void fillMenu(MenuModel model, DisplayTarget target) {
    }
}
