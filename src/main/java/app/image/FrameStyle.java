package app.image;

/**
 * How the frame around an item's image or label is drawn.
 */
public enum FrameStyle {
    /** the plain frame */
    STANDARD
}
