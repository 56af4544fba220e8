package unnamed;

/**
 * The kinds of scan a scan panel can show.
 */
public enum ScanKind {
    /**
     * Declaration order fixes ordinal() and values(); moving a constant changes both.
     */
    SCAN, UHD, SCANUHD
}
