package geometry;

/**
 * A direction of the scene, a unit vector of doubles (a frame's axis, a face's normal) that the vector helpers take
 * as the direction of a line.
 */
public class Direction3 extends Vector3d implements Services.Line {

    private static final long serialVersionUID = 1L;

    public Direction3(double x, double y, double z) {
        super(x, y, z);
    }

    public Direction3(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    /** @return the direction as a plain vector (a copy) */
    public Services.Vector3d toVector() {
        // This is a new vector on each call, so changing it leaves this direction as it is.
        return new Services.Vector3d(x, y, z);
    }
}
