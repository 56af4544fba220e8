package unnamed;

/** The files a tiled panorama is written as. */
public enum FileKind {
    /**
     * Each constant's ordinal is its place in this list.
     */
    TILE,
    THUMBNAIL
}
