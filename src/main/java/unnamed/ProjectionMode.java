package unnamed;

/**
 * The projection a 3D view draws with.
 */
public enum ProjectionMode {
    /**
     * Exactly two modes, so a switch over them needs both cases.
     */
    PERSPECTIVE, ORTHOGRAPHIC
}
