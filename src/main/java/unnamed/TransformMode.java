package unnamed;

/**
 * How an object of the scene is being transformed by hand: not at all (the default), by moving it or by turning it.
 */
public enum TransformMode {
    /**
     * The state when no object is being moved or turned.
     */
    DEFAULT,
    TRANSLATE,
    ROTATE
}
