package unnamed;

/**
 * Makes an object of the project the active one: it is opened and shown in the views.
 */
public class DocumentController {

    private volatile ActiveState active;

    /**
     * Makes the object the active one and opens it in the views.
     */
    public void activate(ActiveState state) {
        active = state;
        if (state != null && state.getContext() != null) {
            state.getContext().open(state, null, false, GameOptions.useFlagV);
        }
    }

    /**
     * @return the active object, or null
     */
    public ActiveState getActive() {
        return active;
    }
}
