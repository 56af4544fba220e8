package unnamed;

/** The state of a drag in the 3D view: where it started. */
public class DragState {

    public final int startX;
    public final int startY;

    public DragState(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }
}
