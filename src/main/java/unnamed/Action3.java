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

    /**
     * @param world whether the transform into the world is wanted (otherwise into the parent's frame)
     * @return the transform of the frame the thing is given in (the identity unless the thing has a frame)
     */
    default geometry.Ray3 resolve(boolean world) {
        // A new Ray3 on each call, so a caller may change it without affecting other callers.
        return new geometry.Ray3();
    }

    /** @return the items the thing shows, or null */
    default ItemUtil getContent() {
        return null;
    }
}
