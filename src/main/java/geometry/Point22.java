package geometry;

/**
 * A point with two double coordinates (a vecmath {@link org.jogamp.vecmath.Point2d}): screen positions, angle
 * sizes and the (low, high) bounds of an angle range.
 */
public class Point22 extends org.jogamp.vecmath.Point2d {

    private static final long serialVersionUID = 1L;

    public Point22() {
        // Both coordinates start at zero.
        super();
    }

    public Point22(double x, double y) {
        super(x, y);
    }
}
