package unnamed;

/** The kinds of results a scene holds: panoramas (tiled UHD or plain), points of interest, scans, virtual views. */
public enum ResultType {
    /**
     * Declared order fixes ordinal() and compareTo.
     */
    UHD,
    PANO,
    POI,
    E57RGBBW,
    VIRTUAL
}
