package imaging;

/** The state a registered tile set starts in. */
public enum ImageState {
    /**
     * This is the only constant, so every tile set starts in it.
     */
    UNDEFINED
}
