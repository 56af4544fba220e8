package unnamed;

/**
 * What picking with the mouse in a view gives: whether a pick is going on in the view, and whether it may select
 * what it hits (the view's tool allows it).
 */
public class PickResult {

    /** whether a pick is going on */
    public boolean active;
    /** whether the pick may select what it hits */
    public boolean allowed;

    public PickResult() {
    }

    /**
     * @param active whether a pick is going on
     * @param allowed whether the pick may select what it hits
     */
    public PickResult(boolean active, boolean allowed) {
        this.active = active;
        this.allowed = allowed;
    }
}
