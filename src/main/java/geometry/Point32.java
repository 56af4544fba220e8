package geometry;

import org.jogamp.vecmath.Tuple3f;

/**
 * A point with float coordinates (a vecmath {@link org.jogamp.vecmath.Point3f}), as Java3D geometry arrays take it.
 */
public class Point32 extends org.jogamp.vecmath.Point3f implements Coordinate {

    private static final long serialVersionUID = 1L;

    public Point32() {
        super();
    }

    public Point32(float x, float y, float z) {
        super(x, y, z);
    }

    public Point32(Tuple3f t) {
        super(t);
    }

    public Point32(org.jogamp.vecmath.Tuple3d t) {
        // Double coordinates are narrowed to float, so precision beyond a float's is lost.
        super(t);
    }
}
