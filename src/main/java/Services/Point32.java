package Services;

/**
 * A point with float coordinates under the name some files use for it: a {@link geometry.Point32}.
 */
public class Point32 extends geometry.Point32 implements Position2 {

    private static final long serialVersionUID = 1L;

    public Point32(float x, float y, float z) {
        super(x, y, z);
    }

    public Point32() {
        super(0, 0, 0);
    }

    public Point32(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    public Point32(org.jogamp.vecmath.Tuple3d t) {
        // Takes double coordinates; the point itself keeps them as floats.
        super(t);
    }

    /** @return the point as a vector of doubles */
    public Vector3 toVector3() {
        // Gives the coordinates as doubles, in a new Vector3.
        return new Vector3(this);
    }
}
