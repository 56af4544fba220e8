package geometry;

/**
 * A point in homogeneous coordinates with floats (a vecmath {@link org.jogamp.vecmath.Point4f}), as shader
 * attributes take it.
 */
public class Point4f extends org.jogamp.vecmath.Point4f {

    private static final long serialVersionUID = 1L;

    public Point4f() {
        // All four components start at zero, w included, until they are set.
        super();
    }

    public Point4f(float x, float y, float z, float w) {
        super(x, y, z, w);
    }
}
