package unnamed;

/**
 * When a capture source takes its pictures: by itself, or when asked.
 */
public enum ScanTrigger {
    /**
     * Declaration order fixes ordinal() and values(); moving a constant changes both.
     */
    AUTOMATIC,
    MANUAL
}
