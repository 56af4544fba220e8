package unnamed;

/**
 * The drawing style of a 3D view's scene.
 */
public enum ViewStyle {
    /**
     * The ordinals follow this order, so reordering changes ordinal() and compareTo results.
     */
    ESON, SHADED, WIREFRAME
}
