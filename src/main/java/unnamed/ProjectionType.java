package unnamed;

/**
 * The projection of a view's camera.
 */
public enum ProjectionType {
    /**
     * A type of its own: a ProjectionMode constant of the same name is not one of these.
     */
    PERSPECTIVE,
    ORTHOGRAPHIC
}
