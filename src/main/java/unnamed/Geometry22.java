package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Circle helpers of the parts: the circle through three points and the distance to a circle in a plane.
 */
public class Geometry22 {

    private Geometry22() {
    }

    /** @return the centre of the circle through three points (the first point when they lie on one line) */
    public static Point3d circumcenter(Tuple3f a, Tuple3f b, Tuple3f c) {
        // With n = ab × ac, the centre is a + (|ac|²(n × ab) + |ab|²(ac × n)) / (2|n|²).
        Vector3d ab = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
        Vector3d ac = new Vector3d(c.x - a.x, c.y - a.y, c.z - a.z);
        Vector3d normal = new Vector3d();
        normal.cross(ab, ac);
        double denominator = 2.0 * normal.lengthSquared();
        // Points on one line, or repeated points, give a zero normal. The test is exact, so nearly
        // collinear points still give a very distant centre.
        if (denominator == 0.0) {
            return new Point3d(a.x, a.y, a.z);
        }
        Vector3d toB = new Vector3d();
        toB.cross(normal, ab);
        toB.scale(ac.lengthSquared());
        Vector3d toC = new Vector3d();
        toC.cross(ac, normal);
        toC.scale(ab.lengthSquared());
        toB.add(toC);
        toB.scale(1.0 / denominator);
        return new Point3d(a.x + toB.x, a.y + toB.y, a.z + toB.z);
    }

    /** @return the signed distance from (x, y) to the circle of centre (cx, cy): negative inside */
    public static double circleDistance(double x, double y, double cx, double cy, double radius) {
        // For example, (3, 4) against a circle of radius 4 round the origin gives 1.
        return Math.hypot(x - cx, y - cy) - radius;
    }
}
