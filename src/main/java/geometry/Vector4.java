package geometry;

/** A vector of four doubles (a vecmath {@link org.jogamp.vecmath.Vector4d}). */
public class Vector4 extends org.jogamp.vecmath.Vector4d {

    private static final long serialVersionUID = 1L;

    public Vector4(double x, double y, double z, double w) {
        super(x, y, z, w);
    }

    public Vector4(Vector4 other) {
        // The four components are copied.
        super(other);
    }
}
