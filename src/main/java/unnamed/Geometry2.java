package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Makes simple line shapes for the 3D views.
 */
public class Geometry2 {

    private Geometry2() {
    }

    /** @return the distance between two points (vecmath tuples, double or float) */
    public static double distance(geometry.Coordinate a, geometry.Coordinate b) {
        return toPoint(a).distance(toPoint(b));
    }

    /** @return the squared distance between two points (vecmath tuples, double or float) */
    public static double distanceSquared(Services.Position2 a, Services.Position2 b) {
        return toPoint(a).distanceSquared(toPoint(b));
    }

    /**
     * Any argument that is not a Tuple3d is cast to Tuple3f, so another type throws
     * ClassCastException and null throws NullPointerException when its fields are read.
     */
    private static Point3d toPoint(Object o) {
        if (o instanceof Tuple3d) {
            return new Point3d((Tuple3d) o);
        }
        Tuple3f t = (Tuple3f) o;
        return new Point3d(t.x, t.y, t.z);
    }

    /**
     * Makes a line through points.
     *
     * @param points the points (vecmath tuples, double or float)
     * @param closed join the last point to the first
     * @param color the colour of the line
     * @param radius the size of the line's ends (not drawn: lines have the width of their appearance)
     * @param appearance how the line looks (its width comes from its line attributes)
     * @param pickable whether picks may hit the line
     * @return the shape of the line
     */
    public static Shape3D createLine(List<?> points, boolean closed, Color3f color, float radius,
            Appearance appearance, boolean pickable) {
        // Unlike toPoint, points of any other type, and nulls, are skipped here without an error.
        List<Point3d> corners = new ArrayList<>();
        for (Object o : points) {
            if (o instanceof Tuple3d) {
                corners.add(new Point3d((Tuple3d) o));
            } else if (o instanceof Tuple3f) {
                Tuple3f t = (Tuple3f) o;
                corners.add(new Point3d(t.x, t.y, t.z));
            }
        }
        // Closing repeats the first point at the end, so four points give five vertices. With only
        // two points the repeat would just retrace the one segment, so it is not added.
        if (closed && corners.size() > 2) {
            corners.add(new Point3d(corners.get(0)));
        }
        Shape3D shape = new Shape3D();
        // Below two vertices the shape gets no geometry. It still gets its appearance and
        // pickability, so callers always receive a shape, never null.
        if (corners.size() >= 2) {
            // A single strip holds every vertex in order.
            LineStripArray line = new LineStripArray(corners.size(),
                    GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { corners.size() });
            for (int i = 0; i < corners.size(); i++) {
                line.setCoordinate(i, corners.get(i));
                // With a null colour the format still holds colours, but none are set here.
                if (color != null) {
                    line.setColor(i, color);
                }
            }
            shape.setGeometry(line);
        }
        shape.setAppearance(appearance);
        shape.setPickable(pickable);
        return shape;
    }

    /** @return {@code count} points of the circle of {@code radius} round the origin of a frame, in its xy plane */
    public static Services.Point32[] circlePoints(Mesh frame, double radius, int count) {
        Services.Point32[] points = new Services.Point32[count];
        for (int i = 0; i < count; i++) {
            // Point i sits at i/count of a full turn. For example, count 4 gives 0, 90, 180 and
            // 270 degrees. Count 0 gives an empty array, and a negative count throws
            // NegativeArraySizeException.
            double angle = 2.0 * Math.PI * i / count;
            points[i] = new Services.Point32(frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0.0));
        }
        return points;
    }

    /**
     * Makes the filled polygon of points (a fan from the first point), moved by (dx, dy, dz).
     *
     * @param twoSided whether the back is drawn too
     * @param color the colour of its vertices
     * @param alpha its transparency, 0 opaque (kept by the appearance)
     * @param pickable whether picks may hit it
     * @return the shape, or null for fewer than three points
     */
    public static Shape3D createPolygon(List<? extends Tuple3f> points, double dx, double dy, double dz,
            boolean twoSided, java.awt.Color color, float alpha, Appearance appearance, boolean pickable) {
        // Unlike createLine, this returns null rather than an empty shape.
        if (points == null || points.size() < 3) {
            return null;
        }
        org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(points.size(),
                GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { points.size() });
        // A null colour falls back to white.
        Color3f c = new geometry.ColorVector(color != null ? color : java.awt.Color.WHITE);
        for (int i = 0; i < points.size(); i++) {
            Tuple3f p = points.get(i);
            // The offset is added to each vertex; the given points are not changed.
            fan.setCoordinate(i, new Point3d(p.x + dx, p.y + dy, p.z + dz));
            fan.setColor(i, c);
        }
        Shape3D shape = new Shape3D(fan, appearance);
        // The polygon attributes are set on the appearance that was passed in, so every shape
        // sharing that appearance stops culling too. Without an appearance, twoSided has no
        // effect.
        if (twoSided && appearance != null) {
            org.jogamp.java3d.PolygonAttributes faces = new org.jogamp.java3d.PolygonAttributes();
            faces.setCullFace(org.jogamp.java3d.PolygonAttributes.CULL_NONE);
            appearance.setPolygonAttributes(faces);
        }
        shape.setPickable(pickable);
        return shape;
    }
}
