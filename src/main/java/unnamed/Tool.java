package unnamed;

/**
 * The tools a view's editor can work with.
 */
public enum Tool {
    /** the normal tool: select and move */
    DEFAULT
}
