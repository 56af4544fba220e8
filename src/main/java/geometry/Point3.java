package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A point of the scene with double coordinates (a vecmath {@link org.jogamp.vecmath.Point3d}).
 */
public class Point3 extends org.jogamp.vecmath.Point3d implements Coordinate, Position2, e.Point2 {

    private static final long serialVersionUID = 1L;

    public Point3() {
        super();
    }

    /** @param xyz the coordinates x, y, z */
    public Point3(double[] xyz) {
        // The first three elements are read as x, y and z, so a shorter array throws.
        super(xyz);
    }

    public Point3(double x, double y, double z) {
        super(x, y, z);
    }

    public Point3(Tuple3d t) {
        super(t);
    }

    public Point3(org.jogamp.vecmath.Tuple3f t) {
        // Float coordinates widen exactly to double.
        super(t);
    }
}
