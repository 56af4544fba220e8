package unnamed;

/** The layers of images a view shows: scans, tiled UHD panoramas, or both. */
public enum ViewType2 {
    /**
     * UNDEFINED comes first, so its ordinal is 0 and it sorts before the layers.
     */
    UNDEFINED,
    SCAN,
    UHD,
    SCANUHD
}
