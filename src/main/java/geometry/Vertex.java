package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A vertex of a shape: a corner of an outline or a path, a point of the scene with double coordinates (a
 * {@link Point3}).
 */
public class Vertex extends Point3 {

    private static final long serialVersionUID = 1L;

    /** Creates the vertex at the origin. */
    public Vertex() {
        super();
    }

    public Vertex(double x, double y, double z) {
        super(x, y, z);
    }

    /**
     * @param t the point copied
     */
    public Vertex(Tuple3d t) {
        // The point's coordinates are copied, so later changes to t do not move the vertex.
        super(t);
    }
}
