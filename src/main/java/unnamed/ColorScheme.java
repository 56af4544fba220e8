package unnamed;

/**
 * The colour scheme a project's views are drawn in.
 */
public enum ColorScheme {
    /**
     * Anything stored by name or ordinal depends on these constants and their order.
     */
    COLOR,
    GRAY,
    HEIGHT,
    INTENSITY
}
