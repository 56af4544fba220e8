package unnamed;

/**
 * The attributes of a part's frame: its centre, its two side lengths and its three axes (x, y and z of each).
 */
public enum Dimension2 implements Attribute2 {
    /**
     * Declaration order is centre, then lengths, then axis components, and the ordinals follow it.
     */
    CENTER_X,
    CENTER_Y,
    CENTER_Z,
    LENGTH_U,
    LENGTH_V,
    DIR_X_X,
    DIR_X_Y,
    DIR_X_Z,
    DIR_Y_X,
    DIR_Y_Y,
    DIR_Y_Z,
    DIR_Z_X,
    DIR_Z_Y,
    DIR_Z_Z
}
