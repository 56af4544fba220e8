package unnamed;

import java.util.List;

import geometry.Vector3;

/**
 * Measures of point sequences: the length of a path, its centre.
 */
public class Normals {

    protected Normals() {
    }

    /**
     * @param points the points of a path, in order
     * @return the sum of the distances between successive points
     */
    public static double pathLength(List<? extends org.jogamp.vecmath.Point3f> points) {
        double length = 0;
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
        c.scale(1.0 / points.size());
        return c;
    }
}
