package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A 3D vector of floats (a vecmath {@link org.jogamp.vecmath.Vector3f}).
 */
public class Vector3f extends org.jogamp.vecmath.Vector3f {

    private static final long serialVersionUID = 1L;

    public Vector3f() {
        super();
    }

    public Vector3f(float x, float y, float z) {
        super(x, y, z);
    }

    public Vector3f(Tuple3d t) {
        // Double components are narrowed to float.
        super(t);
    }

    /** @param t the vector or point copied */
    public Vector3f(org.jogamp.vecmath.Tuple3f t) {
        super(t);
    }

    /** @return the vector in double precision (a copy) */
    public Services.Vector3d toVector3d() {
        // This is a new double vector on each call; changes to it do not reach this one.
        return new Services.Vector3d(x, y, z);
    }
}
