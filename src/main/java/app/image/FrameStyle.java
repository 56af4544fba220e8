package app.image;

/**
 * How the frame around an item's image or label is drawn.
 */
public enum FrameStyle {
    /** the plain frame */
    STANDARD;

    /** the quality the points of an octree index are kept at */
    public static final unnamed.PointQuality octreeFilterPointQuality = unnamed.PointQuality.FULL;
}
