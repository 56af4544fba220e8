package unnamed;

/**
 * The changes an item can be told to apply.
 */
public enum Change {
    /**
     * The only change there is: the item works out its shape again.
     */
    RECALCULATE_SHAPE
}
