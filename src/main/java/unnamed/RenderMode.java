package unnamed;

/** How the samples of a scene are projected onto the image. */
public enum RenderMode {
    /** all samples seen from one eye point */
    EYE_BASED,
    /** the samples in a projection fitted to the bounds of the scene */
    PROJECT_BB_BERNARD
}
