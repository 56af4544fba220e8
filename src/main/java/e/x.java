package e;

import org.jogamp.vecmath.Tuple3f;

/**
 * A point of the scene with float coordinates under the short name some files use for it: a
 * {@link geometry.Point32}.
 */
public class x extends geometry.Point32 {

    private static final long serialVersionUID = 1L;

    public x() {
        super();
    }

    public x(float x, float y, float z) {
        super(x, y, z);
    }

    public x(Tuple3f t) {
        super(t);
    }
}
