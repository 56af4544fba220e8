package unnamed;

/** A point a drag snaps to, and the distance from the point dragged. */
public class SnapResult {

    private final geometry.Vector3 point;

    /**
     * The point is held as given, not copied, so changing it changes this result.
     */
    public SnapResult(geometry.Vector3 point, double distance) {
        this.point = point;
    }

    public geometry.Vector3 getPoint() {
        return point;
    }
}
