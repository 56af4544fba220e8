package unnamed;

import java.util.List;

import geometry.Vector3;

/**
 * Measures of point sequences: the length of a path, its centre.
 */
public class Normals {

    protected Normals() {
    }

    /** @return the build's flag words: none (null) in this build, which keeps sampled values as written */
    public static String[] current() {
        return null;
    }

    /**
     * @param points the points of a path, in order
     * @return the sum of the distances between successive points
     */
    public static double pathLength(List<? extends org.jogamp.vecmath.Point3f> points) {
        double length = 0;
        // Starts at 1 so each step pairs a point with the one before it; fewer than two points
        // give 0.
        for (int i = 1; i < points.size(); i++) {
            length += points.get(i - 1).distance(points.get(i));
        }
        return length;
    }

    /**
     * @param points some points
     * @return their mean (the origin when there are none)
     */
    public static Vector3 centroid(List<? extends org.jogamp.vecmath.Tuple3f> points) {
        Vector3 c = new Vector3();
        if (points == null || points.isEmpty()) {
            return c;
        }
        for (org.jogamp.vecmath.Tuple3f p : points) {
            c.x += p.x;
            c.y += p.y;
            c.z += p.z;
        }
        // Divides once at the end; the size is at least one here, because the empty case has
        // already returned.
        c.scale(1.0 / points.size());
        return c;
    }

    /**
     * @param points the corners of a polygon, in order
     * @return the polygon's unit normal (Newell's method: right-handed to the order of the corners), or null when
     *     there are fewer than three or they lie on a line
     */
    public static Services.Vector3d compute(List<? extends org.jogamp.vecmath.Tuple3f> points) {
        if (points == null || points.size() < 3) {
            return null;
        }
        double nx = 0;
        double ny = 0;
        double nz = 0;
        for (int i = 0; i < points.size(); i++) {
            org.jogamp.vecmath.Tuple3f a = points.get(i);
            // Wraps to index 0 so the closing edge, from the last corner to the first, is counted
            // too.
            org.jogamp.vecmath.Tuple3f b = points.get((i + 1) % points.size());
            nx += (a.y - b.y) * (a.z + b.z);
            ny += (a.z - b.z) * (a.x + b.x);
            nz += (a.x - b.x) * (a.y + b.y);
        }
        // Example: the square (0,0,0), (1,0,0), (1,1,0), (0,1,0) sums to nz = 2 (twice its area),
        // which gives (0,0,1).
        Services.Vector3d n = new Services.Vector3d(nx, ny, nz);
        // A squared length under 1e-24 (a length under 1e-12) means the corners are collinear or
        // coincide.
        if (n.lengthSquared() < 1e-24) {
            return null;
        }
        n.normalize();
        return n;
    }
}
