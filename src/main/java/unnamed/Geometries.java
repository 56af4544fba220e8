package unnamed;

import geometry.Color3f;
import geometry.Point32;
import geometry.Vector3f;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;

/**
 * Makes the outlines of the symbols drawn in the 3D views (the camera arrow).
 */
public class Geometries {

    private Geometries() {
    }

    /**
     * Makes the outline of a flat arrow: a shaft half as wide as the head, the head taking the last third of the
     * length. The arrow lies in the plane at right angles to {@code up}.
     *
     * @param origin where the arrow starts (its tail, or its middle when {@code centered})
     * @param centered put the middle of the arrow at {@code origin}
     * @param dir where the arrow points
     * @param up the normal of the arrow's plane
     * @param width the width of the head
     * @param length the length of the arrow
     * @param rotation turns the arrow about {@code up}, in degrees
     * @return the corners of the outline in order (not closed), or null when {@code dir} or {@code up} is zero or
     *         they are parallel
     */
    public static Point32[] createArrow(Point32 origin, boolean centered, Vector3f dir, Vector3f up, float width,
            float length, int rotation) {
        org.jogamp.vecmath.Vector3f f = new org.jogamp.vecmath.Vector3f(dir);
        org.jogamp.vecmath.Vector3f n = new org.jogamp.vecmath.Vector3f(up);
        // A zero vector cannot be normalized; it would give NaN.
        if (f.lengthSquared() == 0 || n.lengthSquared() == 0) {
            return null;
        }
        n.normalize();
        // keep the part of dir in the arrow's plane
        org.jogamp.vecmath.Vector3f along = new org.jogamp.vecmath.Vector3f(n);
        // Projects dir into the plane: f − (f·n)n. dir (1,1,0) with up (0,1,0) leaves (1,0,0).
        along.scale(f.dot(n));
        f.sub(along);
        // A dir parallel to up leaves almost nothing. Anything under 1e-12 in squared length is
        // treated as zero.
        if (f.lengthSquared() < 1e-12f) {
            return null;
        }
        f.normalize();
        org.jogamp.vecmath.Vector3f s = new org.jogamp.vecmath.Vector3f();
        // s = f × n lies in the plane at right angles to f: the arrow's sideways axis. f (1,0,0)
        // and n (0,1,0) give s (0,0,1).
        s.cross(f, n);
        s.normalize();
        double a = Math.toRadians(rotation);
        float c = (float) Math.cos(a);
        float sn = (float) Math.sin(a);
        // Turns both axes within the plane by the angle given. At 90° the arrow points along s.
        org.jogamp.vecmath.Vector3f f2 = new org.jogamp.vecmath.Vector3f(f.x * c + s.x * sn, f.y * c + s.y * sn,
                f.z * c + s.z * sn);
        org.jogamp.vecmath.Vector3f s2 = new org.jogamp.vecmath.Vector3f(s.x * c - f.x * sn, s.y * c - f.y * sn,
                s.z * c - f.z * sn);
        // When centered, the tail sits at −length/2 and the tip at +length/2.
        float start = centered ? -length / 2 : 0.0f;
        // The head takes the last third: length 3 puts the neck at 2.
        float neck = start + length * 2.0f / 3.0f;
        float tip = start + length;
        float hw = width / 2;
        // The shaft is half as wide as the head. Width 2 gives a head of ±1 and a shaft of ±0.5.
        float sw = width / 4;
        // Seven corners, from the lower tail around the tip to the upper tail. The tail edge is
        // not included; pass closed to createOutline to join it.
        float[][] shape = {
            { start, -sw }, { neck, -sw }, { neck, -hw }, { tip, 0.0f }, { neck, hw }, { neck, sw }, { start, sw }
        };
        Point32[] points = new Point32[shape.length];
        for (int i = 0; i < shape.length; i++) {
            float u = shape[i][0];
            float v = shape[i][1];
            // u runs along the arrow and v across it.
            points[i] = new Point32(origin.x + f2.x * u + s2.x * v, origin.y + f2.y * u + s2.y * v,
                    origin.z + f2.z * u + s2.z * v);
        }
        return points;
    }

    /**
     * Makes the line geometry of an outline.
     *
     * @param points the corners
     * @param closed join the last corner to the first
     * @param color the colour of the line
     * @param lift moves the line along +y, so that it shows above a face drawn at the same place
     * @return the geometry
     */
    public static Geometry createOutline(Point32[] points, boolean closed, Color3f color, float lift) {
        // Closing repeats the first point as one extra vertex.
        int count = points.length + (closed && points.length > 0 ? 1 : 0);
        // A LineStripArray needs at least two vertices. A single point is repeated into a
        // zero-length line, and no points give two default Point32s.
        LineStripArray lines = new LineStripArray(Math.max(count, 2),
                GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { Math.max(count, 2) });
        for (int i = 0; i < Math.max(count, 2); i++) {
            Point32 p = points.length == 0 ? new Point32() : points[i % points.length];
            // Lifted along y only; x and z are kept.
            lines.setCoordinate(i, new org.jogamp.vecmath.Point3f(p.x, p.y + lift, p.z));
            lines.setColor(i, color);
        }
        return lines;
    }
}
