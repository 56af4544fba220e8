package Services;

/**
 * A vector of doubles under the name some files use for it: a {@link geometry.Vector3d}.
 */
public class Vector3d extends geometry.Vector3d implements Line {

    private static final long serialVersionUID = 1L;

    public Vector3d() {
        super();
    }

    public Vector3d(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * Takes the three components of any double tuple, point or vector alike.
     */
    public Vector3d(org.jogamp.vecmath.Tuple3d t) {
        super(t);
    }
}
