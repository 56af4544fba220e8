package e;

import org.jogamp.vecmath.Tuple3d;

/**
 * A vector or plane under the short name some files use for it: a {@link geometry.Plane}.
 */
public class E extends geometry.Plane {

    private static final long serialVersionUID = 1L;

    public E(double x, double y, double z) {
        super(x, y, z);
    }

    public E(Tuple3d t) {
        super(t);
    }

    public E() {
        super();
    }
}
