package unnamed;

/** Where an image page's file stands: not yet converted, converted into the project's raw folder, or published. */
public enum PageState {
    /**
     * Each constant's lowercased name is the folder PageList.getPath uses for that state, so
     * renaming one moves where those pages go.
     */
    UNCONVERTED,
    LOC_RAW,
    PUBLISHED
}
