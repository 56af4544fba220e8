package unnamed;

/**
 * Makes the projections of marked objects.
 */
public final class ProjectionFactory {

    private ProjectionFactory() {
    }

    /**
     * @param state the object
     * @param scale the scale of the projection (above 0)
     * @return the projection, or null when the object is not marked or the scale is not above 0
     */
    public static ProjectionEntry create(ActiveState state, double scale) {
        // !(scale > 0) also rejects NaN, which a scale <= 0 test would let through.
        if (state == null || !state.isMarked() || !(scale > 0)) {
            return null;
        }
        return new ProjectionEntry(state, scale);
    }
}
