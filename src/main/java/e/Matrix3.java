package e;

import org.jogamp.vecmath.Tuple3d;

/**
 * An axis or a normal (a unit direction) under the short name some files use for it: a {@link geometry.Plane}
 * that is also a {@link geometry.Line} for the vector helpers. (The 4x4 matrix of a view is
 * {@link geometry.Matrix3}, another type.)
 */
public class Matrix3 extends geometry.Plane implements geometry.Line {

    /**
     * A fixed value, so serialized instances stay readable after changes to this class.
     */
    private static final long serialVersionUID = 1L;

    public Matrix3(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * @param t the direction copied
     */
    public Matrix3(Tuple3d t) {
        // Copies the three coordinates of t. Whether it is normalised is left to the superclass.
        super(t);
    }
}
