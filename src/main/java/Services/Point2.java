package Services;

/**
 * A point of the screen under the name some files use for it: a {@link geometry.Point2}.
 */
public class Point2 extends geometry.Point2 {

    private static final long serialVersionUID = 1L;

    public Point2(float x, float y) {
        super(x, y);
    }

    /**
     * The origin; the copy constructor below takes another point's coordinates.
     */
    public Point2() {
        super(0, 0);
    }

    public Point2(Point2 p) {
        super(p);
    }
}
