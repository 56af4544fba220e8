package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A 3D vector of doubles that the view code also uses for places (camera targets, probe points): a vecmath
 * {@link org.jogamp.vecmath.Vector3d} that is a {@link Coordinate} and a {@link Position} too.
 */
public class Vector3 extends org.jogamp.vecmath.Vector3d implements Coordinate, Position2 {

    private static final long serialVersionUID = 1L;

    /**
     * This starts as the zero vector, the origin.
     */
    public Vector3() {
        super();
    }

    public Vector3(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * Position2's getters are met by the inherited vecmath getX, getY and getZ.
     */
    public Vector3(Tuple3d t) {
        super(t);
    }
}
