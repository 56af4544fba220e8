package e;

import org.jogamp.vecmath.Tuple3d;

/**
 * A point under the short name some files use for it: a {@link geometry.Point3}.
 */
public class w extends geometry.Point3 implements h_2 {

    private static final long serialVersionUID = 1L;

    public w() {
        super();
    }

    public w(double x, double y, double z) {
        super(x, y, z);
    }

    public w(Tuple3d t) {
        super(t);
    }
}
