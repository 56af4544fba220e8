package unnamed;

/** The quality the points of a scan are kept at when it is indexed ({@link ScanOptions}). */
public enum PointQuality {
    /** every point kept */
    FULL
}
