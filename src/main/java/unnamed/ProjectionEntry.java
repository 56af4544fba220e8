package unnamed;

import org.jogamp.vecmath.Point3f;

/**
 * A projection of a marked object: the object seen at a scale, opened in the point of view.
 */
public class ProjectionEntry {

    private final ActiveState state;

    public ProjectionEntry(ActiveState state, double scale) {
        this.state = state;
    }

    /**
     * Shows the object in the views and turns the points of view to it.
     */
    public void open() {
        AppContext7 context = AppContext7.getInstance();
        // With no context, open does nothing.
        if (context != null) {
            state.setPovVisible(true, true);
            context.locateInPov(state, null, false, GameOptions.useFlagV);
        }
    }
}
