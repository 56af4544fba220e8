package unnamed;

/**
 * Where a view's toolbar or overlay stands in it.
 */
public enum Position2 {
    TOP, BOTTOM, LEFT, RIGHT, CENTER
}
