package geometry;

/**
 * A direction of the scene: the normal of a plane, an axis, a view direction (a {@link Vector3d}; the axes a
 * frame gives, {@link e.Matrix3}, are planes too).
 */
public class Plane extends Vector3d {

    private static final long serialVersionUID = 1L;

    /** Creates the zero vector. */
    public Plane() {
        super();
    }

    public Plane(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * @param t the direction copied (a vector, a point taken from the origin)
     */
    public Plane(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }

    /**
     * @param t the direction copied
     */
    public Plane(org.jogamp.vecmath.Tuple3f t) {
        // Float components widen to double exactly, so the copy holds the same values.
        super(t.x, t.y, t.z);
    }
}
