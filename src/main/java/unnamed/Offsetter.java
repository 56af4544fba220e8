package unnamed;

import geometry.Vector3f;

/**
 * Offsets, distances and other vector operations between points.
 */
public class Offsetter {

    protected Offsetter() {
    }

    /**
     * @param from a point
     * @param to another point
     * @return the vector from {@code from} to {@code to}
     */
    public static Vector3f offset(org.jogamp.vecmath.Tuple3f from, org.jogamp.vecmath.Tuple3f to) {
        return new Vector3f(to.x - from.x, to.y - from.y, to.z - from.z);
    }


    /**
     * @return the up direction of the world (+y)
     */
    public static Vector3f getWorldUp() {
        return new Vector3f(0.0f, 1.0f, 0.0f);
    }

    /**
     * @param up a direction
     * @param dir another direction
     * @return the part of {@code up} at right angles to {@code dir}, of unit length (any unit vector at right
     *         angles to {@code dir} when the two are parallel)
     */
    public static geometry.Vector3d perpendicular(Vector3f up, org.jogamp.vecmath.Tuple3d dir) {
        geometry.Vector3d d = new geometry.Vector3d(dir);
        geometry.Vector3d u = new geometry.Vector3d(up.x, up.y, up.z);
        if (d.lengthSquared() > 0) {
            d.normalize();
            geometry.Vector3d along = new geometry.Vector3d(d);
            along.scale(u.dot(d));
            u.sub(along);
        }
        if (u.lengthSquared() < 1e-12) {
            geometry.Vector3d other = Math.abs(d.x) < 0.9 ? new geometry.Vector3d(1, 0, 0) : new geometry.Vector3d(0, 0, 1);
            u.cross(d, other);
        }
        u.normalize();
        return u;
    }

    /**
     * @return a x b
     */
    public static geometry.Vector3d cross(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        geometry.Vector3d r = new geometry.Vector3d();
        r.cross(new geometry.Vector3d(a), new geometry.Vector3d(b));
        return r;
    }

    /**
     * @param from a place
     * @param dir a direction (its length does not count)
     * @param distance how far to go
     * @return the place {@code distance} away from {@code from} along {@code dir}
     */
    public static geometry.Vector3 offset(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d dir, double distance) {
        geometry.Vector3d d = new geometry.Vector3d(dir);
        if (d.lengthSquared() > 0) {
            d.normalize();
        }
        return new geometry.Vector3(from.x + d.x * distance, from.y + d.y * distance, from.z + d.z * distance);
    }

    /**
     * @return the vector from {@code a} to {@code b}
     */
    public static geometry.Vector3d difference(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        return new geometry.Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /**
     * @param p a place
     * @param d a vector
     * @return the place moved by the vector
     */
    public static geometry.Vector3 translate(geometry.Coordinate p, geometry.Direction d) {
        org.jogamp.vecmath.Point3d a = toPoint3d(p);
        org.jogamp.vecmath.Point3d v = toPoint3d(d);
        return new geometry.Vector3(a.x + v.x, a.y + v.y, a.z + v.z);
    }

    /**
     * @return the distance between two places
     */
    public static double distance(geometry.Coordinate a, geometry.Coordinate b) {
        return toPoint3d(a).distance(toPoint3d(b));
    }

    /**
     * Intersects a line with a plane.
     *
     * @param planePoint a point of the plane
     * @param planeNormal the normal of the plane
     * @param linePoint a point of the line
     * @param lineDir the direction of the line
     * @return the point where they meet, or null when the line runs parallel to the plane
     */
    public static e.w intersectPlane(org.jogamp.vecmath.Tuple3d planePoint, org.jogamp.vecmath.Tuple3d planeNormal,
            org.jogamp.vecmath.Tuple3d linePoint, org.jogamp.vecmath.Tuple3d lineDir) {
        geometry.Vector3d n = new geometry.Vector3d(planeNormal);
        geometry.Vector3d d = new geometry.Vector3d(lineDir);
        double denom = n.dot(d);
        if (Math.abs(denom) < 1e-12) {
            return null;
        }
        geometry.Vector3d w = difference(linePoint, planePoint);
        double t = n.dot(w) / denom;
        return new e.w(linePoint.x + d.x * t, linePoint.y + d.y * t, linePoint.z + d.z * t);
    }

    /** The coordinates of a point or vector of either precision. */
    private static org.jogamp.vecmath.Point3d toPoint3d(Object o) {
        if (o instanceof org.jogamp.vecmath.Tuple3d) {
            return new org.jogamp.vecmath.Point3d((org.jogamp.vecmath.Tuple3d) o);
        }
        if (o instanceof org.jogamp.vecmath.Tuple3f) {
            org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) o;
            return new org.jogamp.vecmath.Point3d(t.x, t.y, t.z);
        }
        throw new IllegalArgumentException("not a 3D coordinate: " + o);
    }

    /** @return the angle {@code degrees} in radians */
    public static double fromDegrees(double degrees) {
        return Math.toRadians(degrees);
    }

    /** @return the angle {@code radians} in degrees */
    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }
}
