package unnamed;

/**
 * How {@link Markers#drawBox} paints a box: filled, or filled with a hatched edge.
 */
public enum FillMode {
    FILLED,
    FILLED_AND_HEDGE
}
