package unnamed;

/**
 * A mouse action on a view: where it started ({@link #startX}, {@link #startY}, in pixels), as the items that are
 * dragged take it.
 */
public class ActionEvent2 {

    /** where the action started, in pixels of the view */
    public int startX;
    public int startY;

    /**
     * The screen position and constrained keep 0 and false until set.
     */
    public ActionEvent2(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }

    /** where the pointer is now (screen pixels) */
    public int screenX;
    public int screenY;

    /** whether the action is held to one axis (a modifier key is down) */
    public boolean constrained;
}
