package unnamed;

/** The level a node stands on, as a value of its page. */
public enum LevelKey implements Column {
    /**
     * This is the only column this key offers.
     */
    LEVEL
}
