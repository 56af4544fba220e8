package geometry;

import org.jogamp.vecmath.Tuple2f;

/**
 * A point with two float coordinates (a vecmath {@link org.jogamp.vecmath.Point2f}); the panorama code keeps
 * directions in it as (azimuth, elevation) in radians.
 */
public class Point2 extends org.jogamp.vecmath.Point2f {

    private static final long serialVersionUID = 1L;

    public Point2(float x, float y) {
        super(x, y);
    }

    /**
     * The tuple's coordinates are copied, so the point does not follow later changes to it.
     */
    public Point2(Tuple2f t) {
        super(t);
    }
}
