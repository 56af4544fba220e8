package unnamed;

import geometry.Vector3f;

/**
 * Offsets, distances and other vector operations between points.
 */
public class Offsetter {

    /**
     * @param from a point of the scene (a {@link org.jogamp.vecmath.Tuple3d}, typed as a coordinate by the callers)
     * @param to   a point of the scene
     * @return the direction from {@code from} to {@code to}
     */
    public static geometry.Plane offset(Object from, Object to) {
        // Both arguments must be Tuple3d, or the casts throw ClassCastException. The result is to
        // minus from.
        geometry.Plane d = new geometry.Plane((org.jogamp.vecmath.Tuple3d) to);
        d.sub((org.jogamp.vecmath.Tuple3d) from);
        return d;
    }

    /** @return a new vector at the origin */
    public static geometry.Vector3d zeroPoint() {
        return new geometry.Vector3d();
    }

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
        // Removes from up its part along the unit direction. Example: up (0,1,0) and dir (1,1,0)
        // give (-0.707, 0.707, 0).
        if (d.lengthSquared() > 0) {
            d.normalize();
            geometry.Vector3d along = new geometry.Vector3d(d);
            along.scale(u.dot(d));
            u.sub(along);
        }
        // When up is (nearly) parallel to dir, almost nothing is left, so a helper axis is crossed
        // with dir instead. x is skipped when dir lies mostly along x.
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
    /** @return the point {@code distance} from {@code from} along {@code dir} */
    public static geometry.Point3 offset(geometry.Point3 from, geometry.Plane dir, double distance) {
        return new geometry.Point3(offset((org.jogamp.vecmath.Tuple3d) from, dir, distance));
    }

    public static geometry.Vector3 offset(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d dir, double distance) {
        geometry.Vector3d d = new geometry.Vector3d(dir);
        // A zero direction is left as it is, so the result is from itself.
        if (d.lengthSquared() > 0) {
            d.normalize();
        }
        return new geometry.Vector3(from.x + d.x * distance, from.y + d.y * distance, from.z + d.z * distance);
    }

    /** @return the point {@code distance} from {@code from} along {@code dir} */
    public static Services.Point32 offset(org.jogamp.vecmath.Tuple3f from, org.jogamp.vecmath.Tuple3d dir,
            double distance) {
        // Widened to double for the step, then stored as a float point.
        return new Services.Point32(offset(new org.jogamp.vecmath.Point3d(from), dir, distance));
    }

    /**
     * @param strict give null as well when the lines pass each other without meeting
     * @return where the line through {@code p1} along {@code d1} meets the line through {@code p2} along
     *     {@code d2} (its point nearest to the second line), or null when the lines are parallel
     */
    public static Services.Vector3 intersect(org.jogamp.vecmath.Tuple3f p1, org.jogamp.vecmath.Tuple3d d1,
            org.jogamp.vecmath.Tuple3f p2, org.jogamp.vecmath.Tuple3d d2, boolean strict) {
        geometry.Vector3d normal = cross(d1, d2);
        // The lines count as parallel when the cross of their directions is (nearly) zero. The
        // 1e-18 bound is on the squared length, which grows with the directions' lengths.
        if (normal.lengthSquared() < 1e-18) {
            return null;
        }
        org.jogamp.vecmath.Point3d a = new org.jogamp.vecmath.Point3d(p1);
        org.jogamp.vecmath.Point3d b = new org.jogamp.vecmath.Point3d(p2);
        geometry.Point3 hit = closestPointBetween(a, d1, b, d2);
        if (strict && closestPointBetween(b, d2, a, d1).distance(hit) > 1e-6) {
            return null;
        }
        return new Services.Vector3(hit);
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
    public static geometry.Point3 intersectPlane(org.jogamp.vecmath.Tuple3d planePoint, org.jogamp.vecmath.Tuple3d planeNormal,
            org.jogamp.vecmath.Tuple3d linePoint, org.jogamp.vecmath.Tuple3d lineDir) {
        geometry.Vector3d n = new geometry.Vector3d(planeNormal);
        geometry.Vector3d d = new geometry.Vector3d(lineDir);
        // Example: the plane z = 0 with normal (0,0,1), and a line from (0,0,5) along (0,0,-1):
        // denom -1, n·w -5, t = 5, hit at the origin.
        double denom = n.dot(d);
        if (Math.abs(denom) < 1e-12) {
            return null;
        }
        geometry.Vector3d w = difference(linePoint, planePoint);
        // t may be negative, when the hit lies behind linePoint. lineDir needs no unit length,
        // since t is measured in units of it.
        double t = n.dot(w) / denom;
        return new geometry.Point3(linePoint.x + d.x * t, linePoint.y + d.y * t, linePoint.z + d.z * t);
    }

    /** The coordinates of a point or vector of either precision. */
    private static org.jogamp.vecmath.Point3d toPoint3d(Object o) {
        // Accepts either precision; anything else throws IllegalArgumentException.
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

    /**
     * @param length a length
     * @return the length with the session's offset added
     */
    public static double apply(double length) {
        // Reads the offset afresh on each call, so a change shows at once.
        return length + AppContext2.getInstance().getOffset();
    }

    /**
     * @param a a point
     * @param b another point
     * @return the vector from {@code a} to {@code b}
     */
    public static Vector3f difference(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b) {
        return offset(a, b);
    }

    /** @return the angle {@code degrees} in radians */
    public static double toRadians(double degrees) {
        return fromDegrees(degrees);
    }

    /**
     * @return a x b
     */
    public static geometry.Vector3f cross(geometry.Vector3f a, geometry.Vector3f b) {
        geometry.Vector3f r = new geometry.Vector3f(0f, 0f, 0f);
        r.cross(a, b);
        return r;
    }

    // ---- axes, lines and planes (TransformConstraints) ----

    /** @return the x axis of the world */
    public static e.Matrix3 unitX() {
        return new e.Matrix3(1, 0, 0);
    }

    /** @return the y axis of the world */
    public static e.Matrix3 unitY() {
        return new e.Matrix3(0, 1, 0);
    }

    /** @return the z axis of the world */
    public static e.Matrix3 unitZ() {
        return new e.Matrix3(0, 0, 1);
    }

    /**
     * @return the vector from {@code a} to {@code b}
     */
    public static e.Matrix3 between(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        return new e.Matrix3(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /**
     * @return the dot product of two vectors
     */
    public static double dot(geometry.Line a, geometry.Line b) {
        return dotProduct(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
    }

    /**
     * @return the dot product of (ax, ay, az) and (bx, by, bz)
     */
    public static double dotProduct(double ax, double ay, double az, double bx, double by, double bz) {
        return ax * bx + ay * by + az * bz;
    }

    /**
     * @return the unit vector from a to b, or null when the two points are the same
     */
    public static geometry.Plane direction(double ax, double ay, double az, double bx, double by, double bz) {
        geometry.Plane d = new geometry.Plane(bx - ax, by - ay, bz - az);
        // Only exactly equal points give null.
        if (d.lengthSquared() == 0) {
            return null;
        }
        d.normalize();
        return d;
    }

    /**
     * @return {@code p + scale * v}
     */
    public static geometry.Point3 addScaled(org.jogamp.vecmath.Tuple3d p, org.jogamp.vecmath.Tuple3d v,
            double scale) {
        return new geometry.Point3(p.x + scale * v.x, p.y + scale * v.y, p.z + scale * v.z);
    }

    /**
     * @param o a point of the axis
     * @param p a point
     * @param dx the direction of the axis (its length does not count)
     * @return the distance of p from the line through o along d (the distance from o when d has no length)
     */
    public static double distanceToAxis(double ox, double oy, double oz, double px, double py, double pz,
            double dx, double dy, double dz) {
        double wx = px - ox;
        double wy = py - oy;
        double wz = pz - oz;
        double dd = dotProduct(dx, dy, dz, dx, dy, dz);
        // A zero axis direction turns this into the plain distance from o.
        if (dd == 0) {
            return Math.sqrt(dotProduct(wx, wy, wz, wx, wy, wz));
        }
        // t is w·d over |d|², so d needs no normalizing. Example: o at the origin, d (0,0,2), p
        // (3,4,5): t = 2.5, remainder (3,4,0), distance 5.
        double t = dotProduct(wx, wy, wz, dx, dy, dz) / dd;
        double rx = wx - t * dx;
        double ry = wy - t * dy;
        double rz = wz - t * dz;
        return Math.sqrt(dotProduct(rx, ry, rz, rx, ry, rz));
    }

    /**
     * @param p a point
     * @param linePoint a point of the line
     * @param dir the direction of the line
     * @param unit whether {@code dir} is of unit length already (else it is normalized first)
     * @return the foot of p on the line
     */
    public static geometry.Point3 projectOntoLine(org.jogamp.vecmath.Tuple3d p, org.jogamp.vecmath.Tuple3d linePoint,
            org.jogamp.vecmath.Tuple3d dir, boolean unit) {
        geometry.Vector3d d = new geometry.Vector3d(dir);
        // With unit true, dir must already have length 1, because t is a plain dot product. A zero
        // dir gives linePoint.
        if (!unit && d.lengthSquared() > 0) {
            d.normalize();
        }
        double t = dotProduct(p.x - linePoint.x, p.y - linePoint.y, p.z - linePoint.z, d.x, d.y, d.z);
        return addScaled(linePoint, d, t);
    }

    /**
     * @param origin a point of the plane
     * @param p a point
     * @param normal the normal of the plane
     * @param unit whether {@code normal} is of unit length already (else it is normalized first)
     * @return the foot of p on the plane (p itself when the normal has no length)
     */
    public static geometry.Vertex projectOntoPlane(org.jogamp.vecmath.Tuple3d origin, org.jogamp.vecmath.Tuple3d p,
            org.jogamp.vecmath.Tuple3d normal, boolean unit) {
        geometry.Vector3d n = new geometry.Vector3d(normal);
        if (n.lengthSquared() == 0) {
            return new geometry.Vertex(p);
        }
        if (!unit) {
            n.normalize();
        }
        // t is p's signed height above the plane along n; subtracting t·n lands on the plane.
        double t = dotProduct(p.x - origin.x, p.y - origin.y, p.z - origin.z, n.x, n.y, n.z);
        return new geometry.Vertex(p.x - t * n.x, p.y - t * n.y, p.z - t * n.z);
    }

    /**
     * The point of line 1 nearest to line 2; for parallel lines the foot of p2 on line 1.
     *
     * @param p1 a point of line 1
     * @param d1 the direction of line 1
     * @param p2 a point of line 2
     * @param d2 the direction of line 2
     * @return the point, or null when line 1 has no direction
     */
    public static geometry.Point3 closestPointBetween(org.jogamp.vecmath.Tuple3d p1, org.jogamp.vecmath.Tuple3d d1,
            org.jogamp.vecmath.Tuple3d p2, org.jogamp.vecmath.Tuple3d d2) {
        double a = dotProduct(d1.x, d1.y, d1.z, d1.x, d1.y, d1.z);
        if (a == 0) {
            return null;
        }
        double b = dotProduct(d1.x, d1.y, d1.z, d2.x, d2.y, d2.z);
        double c = dotProduct(d2.x, d2.y, d2.z, d2.x, d2.y, d2.z);
        double wx = p1.x - p2.x;
        double wy = p1.y - p2.y;
        double wz = p1.z - p2.z;
        double d = dotProduct(d1.x, d1.y, d1.z, wx, wy, wz);
        double e = dotProduct(d2.x, d2.y, d2.z, wx, wy, wz);
        double denom = a * c - b * b;
        double t;
        // The parallel test scales with a·c, so it doesn't depend on the lengths of the
        // directions.
        if (c == 0 || Math.abs(denom) <= 1e-12 * a * c) {
            // parallel lines (or line 2 a point): the foot of p2 on line 1
            t = -d / a;
        } else {
            t = (b * e - c * d) / denom;
        }
        return addScaled(p1, d1, t);
    }

    /**
     * @return the point of the line through {@code q} along {@code dq} nearest to the line through {@code p} along
     *         {@code dp} (see {@link #closestPointBetween})
     */
    public static geometry.Point3 closestPoint(org.jogamp.vecmath.Tuple3d p, org.jogamp.vecmath.Tuple3d dp,
            org.jogamp.vecmath.Tuple3d q, org.jogamp.vecmath.Tuple3d dq) {
        // The arguments are swapped, so the point returned lies on the q line.
        return closestPointBetween(q, dq, p, dp);
    }

    /**
     * @return the point of the line through {@code q} along {@code dq} nearest to the line through {@code p} along
     *         {@code dp} (see {@link #closestPointBetween})
     */
    public static geometry.Point3 closestPointOnLine(org.jogamp.vecmath.Tuple3d p, org.jogamp.vecmath.Tuple3d dp,
            org.jogamp.vecmath.Tuple3d q, org.jogamp.vecmath.Tuple3d dq) {
        return closestPointBetween(q, dq, p, dp);
    }

    /** @return the unit vector the frames of an upright item take as their second axis: the world's up (+y) */
    public static Vector3f identity() {
        return getWorldUp();
    }

    /** @return the cross product a x b */
    public static Services.Vector3d cross(Services.Vector3d a, Services.Vector3d b) {
        return new Services.Vector3d(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /** @return the point halfway between a and b */
    public static Services.Vector3 midpoint(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        return new Services.Vector3((a.x + b.x) / 2.0D, (a.y + b.y) / 2.0D, (a.z + b.z) / 2.0D);
    }

    /** @return the point halfway between a and b */
    public static Services.Point32 midpoint(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b) {
        return new Services.Point32((a.x + b.x) / 2.0F, (a.y + b.y) / 2.0F, (a.z + b.z) / 2.0F);
    }

    /** @return the unit direction from a to b, or null when the two are the same point */
    public static geometry.Direction3 direction(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b) {
        geometry.Direction3 d = new geometry.Direction3(b.x - a.x, b.y - a.y, b.z - a.z);
        if (d.lengthSquared() == 0.0D) {
            return null;
        }
        d.normalize();
        return d;
    }
    /** @return the unit vector from a to b, or null when the two points are the same */
    public static geometry.Plane direction(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        return direction(a.x, a.y, a.z, b.x, b.y, b.z);
    }

    /** @return the up direction of the scene (+y) */
    public static geometry.Plane up() {
        return new geometry.Plane(0, 1, 0);
    }

    /**
     * @return the view transform of a camera at {@code eye} looking along {@code front}: it takes scene points to
     *         camera coordinates (x right, y up, looking down -z)
     */
    public static geometry.Ray3 lookAt(org.jogamp.vecmath.Tuple3d eye, org.jogamp.vecmath.Tuple3d up,
            org.jogamp.vecmath.Tuple3d front) {
        org.jogamp.vecmath.Vector3d f = new org.jogamp.vecmath.Vector3d(front);
        // front must not be parallel to up, because their cross product is the camera's right axis
        // s.
        f.normalize();
        org.jogamp.vecmath.Vector3d s = new org.jogamp.vecmath.Vector3d();
        s.cross(f, new org.jogamp.vecmath.Vector3d(up));
        s.normalize();
        org.jogamp.vecmath.Vector3d u = new org.jogamp.vecmath.Vector3d();
        // u = s × f is the camera's true up, at right angles to both s and f even when the given
        // up is tilted.
        u.cross(s, f);
        geometry.Ray3 m = new geometry.Ray3();
        // Each row is an axis with −axis·eye in the last column, so the eye maps to the origin.
        m.setRow(0, s.x, s.y, s.z, -(s.x * eye.x + s.y * eye.y + s.z * eye.z));
        m.setRow(1, u.x, u.y, u.z, -(u.x * eye.x + u.y * eye.y + u.z * eye.z));
        // The third row is −f, so the camera looks down −z; its last entry is +f·eye for the same
        // reason.
        m.setRow(2, -f.x, -f.y, -f.z, f.x * eye.x + f.y * eye.y + f.z * eye.z);
        m.setRow(3, 0, 0, 0, 1);
        return m;
    }

    /** @return a rotation given in radians as the dialogs show it: in degrees */
    public static double scaleOf(double radians) {
        return Math.toDegrees(radians);
    }

    /** @return the vector from {@code a} to {@code b} */
    public static geometry.Vector3d difference(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3f b) {
        return new geometry.Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
    }

    /**
     * @param cosLimit the smallest cosine of the angle between two similar directions
     * @param eitherWay whether opposite directions count as similar
     * @return whether the directions of the two vectors are similar
     */
    public static boolean isSimilar(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b, double cosLimit,
            boolean eitherWay) {
        org.jogamp.vecmath.Vector3d u = new org.jogamp.vecmath.Vector3d(a);
        org.jogamp.vecmath.Vector3d v = new org.jogamp.vecmath.Vector3d(b);
        // A zero-length vector makes cos NaN, and then both tests fail and the result is false. A
        // cosLimit of 0.9 allows about 25.8 degrees.
        double cos = u.dot(v) / (u.length() * v.length());
        return cos >= cosLimit || (eitherWay && -cos >= cosLimit);
    }

    /** @see #offset(Object, Object) as a scene direction */
    public static AppContext6.Plane offset(AppContext6.Point3 from, AppContext6.Point3 to) {
        return new AppContext6.Plane(to.x - from.x, to.y - from.y, to.z - from.z);
    }

    /** @return the distance between (x1, y1, z1) and (x2, y2, z2) */
    public static double pointDistance(double x1, double y1, double z1, double x2, double y2, double z2) {
        double dx = x1 - x2, dy = y1 - y2, dz = z1 - z2;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * @return where the ray from {@code from} along {@code dir} meets the ground (the XY-plane), or the point a unit
     *         along it when it runs parallel to the ground or away from it
     */
    public static geometry.Point3 projectPoint(e.Point2 from, geometry.Line dir) {
        // Solves from.z + t·dir.z = 0. Example: from.z = 10 and dir.z = -2 give t = 5.
        double t = Math.abs(dir.getZ()) > 1e-12 ? -from.getZ() / dir.getZ() : -1.0;
        // A ray parallel to the ground (given t = -1 above) or pointing away from it gets t = 1
        // instead.
        if (t < 0.0) {
            t = 1.0;
        }
        return new geometry.Point3(from.getX() + t * dir.getX(), from.getY() + t * dir.getY(),
                from.getZ() + t * dir.getZ());
    }

    /** @return the line from {@code a} to {@code b}: the vector between them */
    public static Services.Line lineThrough(geometry.Coordinate a, geometry.Coordinate b) {
        // subtract gives the vector from its second argument to its first, so b comes first here
        // to get b − a.
        return subtract(b, a);
    }

    /** @return the point {@code p} carried along the line {@code line} */
    public static Services.Vector3 project(geometry.Coordinate p, geometry.Line line) {
        // p must be a Tuple3d, or the cast throws ClassCastException.
        org.jogamp.vecmath.Tuple3d t = (org.jogamp.vecmath.Tuple3d) p;
        return new Services.Vector3(t.x + line.getX(), t.y + line.getY(), t.z + line.getZ());
    }

    /** @return the vector from {@code b} to {@code a} */
    public static Services.Vector3d subtract(geometry.Coordinate a, geometry.Coordinate b) {
        org.jogamp.vecmath.Tuple3d p = (org.jogamp.vecmath.Tuple3d) a;
        org.jogamp.vecmath.Tuple3d q = (org.jogamp.vecmath.Tuple3d) b;
        return new Services.Vector3d(p.x - q.x, p.y - q.y, p.z - q.z);
    }

    /** @return {@code a} cross {@code b}, of unit length when {@code unit} (and not zero) */
    public static Services.Vector3d cross(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b, boolean unit) {
        org.jogamp.vecmath.Vector3d c = new org.jogamp.vecmath.Vector3d();
        c.cross(new org.jogamp.vecmath.Vector3d(a), new org.jogamp.vecmath.Vector3d(b));
        // A zero cross product is returned as zero even when unit is asked for.
        if (unit && c.lengthSquared() > 0) {
            c.normalize();
        }
        return new Services.Vector3d(c.x, c.y, c.z);
    }

    /**
     * @return where the line through {@code p} along {@code direction} meets the plane through {@code origin} with
     *     normal {@code normal}, or null when the line runs along the plane
     */
    public static Services.Vector3 project(org.jogamp.vecmath.Tuple3d origin, org.jogamp.vecmath.Tuple3d normal,
            org.jogamp.vecmath.Tuple3f p, org.jogamp.vecmath.Tuple3d direction) {
        double along = dotProduct(direction.x, direction.y, direction.z, normal.x, normal.y, normal.z);
        if (Math.abs(along) < 1.0E-12) {
            return null;
        }
        // The same solve as intersectPlane, with the offset taken as origin − p. direction needs
        // no unit length.
        double t = dotProduct(origin.x - p.x, origin.y - p.y, origin.z - p.z, normal.x, normal.y, normal.z) / along;
        return new Services.Vector3(p.x + t * direction.x, p.y + t * direction.y, p.z + t * direction.z);
    }
}
