package Services;

/**
 * A point or vector of doubles under the name some files use for it: a {@link geometry.Vector3}.
 */
public class Vector3 extends geometry.Vector3 implements Coordinate {

    private static final long serialVersionUID = 1L;

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }

    public Vector3() {
        super();
    }

    public Vector3(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    public Vector3(org.jogamp.vecmath.Tuple3f t) {
        // Float components widen to double exactly, so nothing is lost here.
        super(t.x, t.y, t.z);
    }
}
