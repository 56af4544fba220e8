package e;

/**
 * A float vector (a direction or an axis) under the short name some files use for it: a
 * {@link geometry.Vector3f}.
 */
public class F extends geometry.Vector3f {

    private static final long serialVersionUID = 1L;

    public F(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    public F(float x, float y, float z) {
        super(x, y, z);
    }
}
