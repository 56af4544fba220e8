package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * The plane through three points, with its unit normal; the plane of a face that has not been placed yet.
 */
public class PlaneSurface implements Sampler {

    private final Vector3d origin;
    private final Vector3d normal = new Vector3d();
    private final boolean valid;

    public PlaneSurface(Tuple3f a, Tuple3f b, Tuple3f c) {
        origin = new Vector3d(a.x, a.y, a.z);
        Vector3d ab = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
        Vector3d ac = new Vector3d(c.x - a.x, c.y - a.y, c.z - a.z);
        // The cross product of two edges is perpendicular to the plane; its length is twice the
        // triangle's area.
        normal.cross(ab, ac);
        // Collinear or coincident points give a near-zero normal, below length 1e-9; it is then
        // left unnormalised, and distance is meaningful only when valid.
        valid = normal.lengthSquared() > 1e-18;
        if (valid) {
            normal.normalize();
        }
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public double distance(double x, double y, double z) {
        // Offset dotted with the unit normal, made absolute, so both sides of the plane give
        // positive distances.
        return Math.abs(normal.x * (x - origin.x) + normal.y * (y - origin.y) + normal.z * (z - origin.z));
    }

    /** @return the unit normal (a copy) */
    public Vector3d getNormal() {
        return new Vector3d(normal);
    }

    /** @return a point of the plane (a copy) */
    public Vector3d getOrigin() {
        return new Vector3d(origin);
    }

    /**
     * @param closed whether the corners close into a quad (four corners, two triangles) or stay a single triangle
     * @return the indices of the corners of the triangles that make up the face
     */
    public List<Integer> getIndices(boolean closed) {
        // Both triangles share the diagonal 0 to 2 and turn the same way. The list is a new
        // ArrayList, so the caller may change it.
        List<Integer> indices = new ArrayList<>(List.of(0, 1, 2));
        if (closed) {
            indices.addAll(List.of(0, 2, 3));
        }
        return indices;
    }
}
