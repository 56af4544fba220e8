package unnamed;

/**
 * A point projected on a plane: its two coordinates in the plane's frame.
 */
public class ProjectedPoint {

    /**
     * Both coordinates are final and set only by the constructor.
     */
    public final double x;
    public final double y;

    public ProjectedPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
