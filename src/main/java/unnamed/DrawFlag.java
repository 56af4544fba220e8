package unnamed;

/**
 * A way a target is drawn that the context menus switch on and off ({@link DisplayTarget#setDrawFlag}).
 */
public enum DrawFlag {
    /** drawn at all */
    DRAWN,
    /** drawn in the map (top view) */
    DRAWN_IN_MAP,
    /** drawn in the 3D view */
    DRAWN_IN_3D,
    /**
     * Switches for the target's colour and its transparency.
     */
    COLOR,
    TRANSPARENCY
}
