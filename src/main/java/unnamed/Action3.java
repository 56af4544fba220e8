package unnamed;

/**
 * Something painted by a view at a point of the scene and a place on the screen ({@link ConfigurableCaptureSource#paintAt}).
 */
public interface Action3 {

    /**
     * @param point the point of the scene
     * @param x the place on the screen, in pixels
     * @param y the place on the screen, in pixels
     */
    void apply(AppContext6.Point3 point, float x, float y);
}
