package unnamed;

/**
 * Which dimension of the data a view or a patch works on: the original data, or one axis of it.
 */
public enum DimensionType {
    ORIG,
    X,
    Y,
    Z
}
