/*
 * Projects a 3D polygon onto its own plane: parse finds the plane's normal, builds a frame in it,
 * and stores the 2D points with their box, an ear-clipping triangulation, a scaled integer polygon
 * and the points' bytes in a map under the key constants. The measuring methods take those stored
 * values, either the float array or its bytes (floats decodes both), and read x at even and y at
 * odd positions.
 */
package unnamed;

import java.awt.Polygon;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Turns a 3D outline into the data a {@link ProfileSampler} samples: the frame of the outline's plane, the outline's
 * 2D points in that frame (as floats, or as their bytes), their box, a triangulation and the boundary polygon (in
 * coordinates scaled by 10000); and measures those samples.
 */
public final class SampleMath {

    public static final String VALUES = "values";
    public static final String BOUNDARY = "boundary";
    public static final String BYTES = "bytes";
    public static final String BOX = "box";
    public static final String INDICES = "indices";
    public static final String FRAME = "frame";

    private SampleMath() {
    }

    /**
     * @param profile the outline's corners in order ({@link Tuple3d} or {@link Tuple3f})
     * @param center put the frame's origin at the outline's centroid (else at its first corner)
     * @param normalized scale the 2D points so that the larger side of their box is 1
     * @return the data under the keys of this class, null when the outline has fewer than three corners or no plane
     */
    public static Map<String, Object> parse(List<?> profile, boolean center, boolean normalized) {
        // Elements of other types are skipped, so only the tuples count toward the three-corner
        // minimum.
        List<Point3d> points = new ArrayList<>();
        for (Object o : profile) {
            if (o instanceof Tuple3d) {
                points.add(new Point3d((Tuple3d) o));
            } else if (o instanceof Tuple3f) {
                points.add(new Point3d((Tuple3f) o));
            }
        }
        if (points.size() < 3) {
            return null;
        }
        Vector3d normal = new Vector3d();
        Point3d centroid = new Point3d();
        for (int i = 0; i < points.size(); i++) {
            Point3d a = points.get(i);
            Point3d b = points.get((i + 1) % points.size());
            // Summing these edge terms gives a normal whose length is twice the polygon's area and
            // which works for corners that are not quite planar; for the square (0,0,0), (1,0,0),
            // (1,1,0), (0,1,0) only the third edge adds (1 - 0) * (1 + 1) = 2 to z, twice the area
            // of 1.
            normal.x += (a.y - b.y) * (a.z + b.z);
            normal.y += (a.z - b.z) * (a.x + b.x);
            normal.z += (a.x - b.x) * (a.y + b.y);
            centroid.add(a);
        }
        centroid.scale(1.0 / points.size());
        // A near-zero normal means the corners are collinear or enclose no area, so there is no
        // plane to project onto.
        if (normal.lengthSquared() < 1e-18) {
            return null;
        }
        normal.normalize();
        Vector3d axisX = new Vector3d();
        axisX.sub(points.get(1), points.get(0));
        Vector3d side = new Vector3d();
        // Taking the normal's share out of the first edge keeps the X axis in the plane; crossing
        // normal with it gives a Y axis that is also in the plane and square to X.
        side.scaleAdd(-axisX.dot(normal), normal, axisX);
        Vector3d axisY = new Vector3d();
        axisY.cross(normal, side);
        Mesh frame = new Mesh();
        frame.setOrigin(center ? centroid : points.get(0));
        frame.setAxes(side, axisY, false, false);

        float[] xy = new float[points.size() * 2];
        AuxiliaryData box = new AuxiliaryData();
        for (int i = 0; i < points.size(); i++) {
            Tuple3d local = frame.toLocal(points.get(i));
            xy[2 * i] = (float) local.x;
            xy[2 * i + 1] = (float) local.y;
            box.extend(new Point3d(local.x, local.y, 0));
        }
        if (normalized) {
            // The points are divided by the larger side of their box, and the box is rebuilt from
            // the scaled points; a box 4 wide and 2 high becomes 1 by 0.5.
            double size = Math.max(box.getMax().x - box.getMin().x, box.getMax().y - box.getMin().y);
            box = new AuxiliaryData();
            for (int i = 0; i < xy.length; i++) {
                xy[i] /= (float) size;
            }
            for (int i = 0; i < xy.length; i += 2) {
                box.extend(new Point3d(xy[i], xy[i + 1], 0));
            }
        }
        Polygon boundary = new Polygon();
        for (int i = 0; i < xy.length; i += 2) {
            // Polygon holds ints, so the points are scaled by 10000 and rounded; 0.25 becomes
            // 2500.
            boundary.addPoint((int) Math.round(xy[i] * 10000), (int) Math.round(xy[i + 1] * 10000));
        }
        // Four bytes per float, written in ByteBuffer's default big-endian order, which floats()
        // reads back with the same order.
        ByteBuffer bytes = ByteBuffer.allocate(xy.length * 4);
        bytes.asFloatBuffer().put(xy);

        Map<String, Object> attrs = new HashMap<>();
        attrs.put(FRAME, frame);
        attrs.put(BOX, box);
        attrs.put(INDICES, triangulate(xy));
        attrs.put(VALUES, xy);
        attrs.put(BYTES, bytes.array());
        attrs.put(BOUNDARY, boundary);
        return attrs;
    }

    /** Ear-clipping triangulation of a simple polygon given as (x, y) pairs. */
    static int[] triangulate(float[] xy) {
        int n = xy.length / 2;
        List<Integer> left = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            left.add(i);
        }
        // The sign of the signed area is positive for a counterclockwise polygon; an ear must turn
        // the same way as the whole polygon.
        double orientation = Math.signum(area(xy, left));
        List<Integer> out = new ArrayList<>();
        int guard = 0;
        // The guard caps the passes at n * n; if it stops the loop with more than three corners
        // left, those corners add no triangles.
        while (left.size() > 3 && guard++ < n * n) {
            for (int i = 0; i < left.size(); i++) {
                int a = left.get((i + left.size() - 1) % left.size());
                int b = left.get(i);
                int c = left.get((i + 1) % left.size());
                // Corner b is clipped only when it is convex (its turn has the polygon's sign) and
                // no other remaining corner lies inside or on the triangle a, b, c.
                if (cross(xy, a, b, c) * orientation <= 0 || holdsAny(xy, left, a, b, c)) {
                    continue;
                }
                out.add(a);
                out.add(b);
                out.add(c);
                // Removing b and breaking starts the next pass from the first remaining corner.
                left.remove(i);
                break;
            }
        }
        if (left.size() == 3) {
            out.addAll(left);
        }
        // Three indices per triangle; a simple polygon of n corners gives n - 2 triangles, so a
        // square gives 6 indices.
        return out.stream().mapToInt(Integer::intValue).toArray();
    }

    private static boolean holdsAny(float[] xy, List<Integer> left, int a, int b, int c) {
        for (int p : left) {
            if (p != a && p != b && p != c) {
                double d1 = cross(xy, a, b, p);
                double d2 = cross(xy, b, c, p);
                double d3 = cross(xy, c, a, p);
                boolean neg = d1 < 0 || d2 < 0 || d3 < 0;
                boolean pos = d1 > 0 || d2 > 0 || d3 > 0;
                // A point is outside only when the three turns have mixed signs; all of one sign,
                // or zeros, puts it inside or on an edge, which rejects the ear.
                if (!(neg && pos)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static double cross(float[] xy, int a, int b, int c) {
        // Twice the signed area of triangle a, b, c: positive when c lies left of the line from a
        // to b.
        return (xy[2 * b] - xy[2 * a]) * (xy[2 * c + 1] - xy[2 * a + 1])
                - (xy[2 * b + 1] - xy[2 * a + 1]) * (xy[2 * c] - xy[2 * a]);
    }

    private static double area(float[] xy, List<Integer> order) {
        double sum = 0;
        for (int i = 0; i < order.size(); i++) {
            int a = order.get(i);
            int b = order.get((i + 1) % order.size());
            // Shoelace sum over the corners in the given order, halved at the end.
            sum += xy[2 * a] * xy[2 * b + 1] - xy[2 * b] * xy[2 * a + 1];
        }
        return sum / 2;
    }

    /** @return the (x, y) pairs of the samples, whether kept as floats or as their bytes */
    private static float[] floats(Object values) {
        if (values instanceof float[]) {
            return (float[]) values;
        }
        // Anything that is not a float array is read as bytes, four to a float; bytes past the
        // last whole float are not read.
        byte[] bytes = (byte[]) values;
        float[] xy = new float[bytes.length / 4];
        ByteBuffer.wrap(bytes).asFloatBuffer().get(xy);
        return xy;
    }

    public static int sampleCount(Object values, boolean bounds) {
        return floats(values).length / 2;
    }

    public static float sample(int n, Object values, int[] indices, boolean bounds, Polygon boundary) {
        // The x coordinate of sample n; sampleAlt returns its y.
        return floats(values)[2 * n];
    }

    public static float sampleAlt(int n, Object values, int[] indices, boolean bounds, Polygon boundary) {
        return floats(values)[2 * n + 1];
    }

    public static float bound(int n, Object values, int[] indices, boolean bounds) {
        return extreme(n, values, false);
    }

    public static float boundAlt(int n, Object values, int[] indices, boolean bounds) {
        return extreme(n, values, true);
    }

    /** @return the lowest (or highest) coordinate of the samples along axis {@code n} */
    private static float extreme(int n, Object values, boolean highest) {
        float[] xy = floats(values);
        float best = highest ? Float.NEGATIVE_INFINITY : Float.POSITIVE_INFINITY;
        // Stepping by 2 from n reads only axis n (0 for x, 1 for y); with no samples the infinite
        // start value is returned.
        for (int i = n; i < xy.length; i += 2) {
            best = highest ? Math.max(best, xy[i]) : Math.min(best, xy[i]);
        }
        return best;
    }

    public static float range(int side, Object values, int[] indices, boolean bounds) {
        // The extent along one axis: x values from -1 to 3 give 4.
        return boundAlt(side, values, indices, bounds) - bound(side, values, indices, bounds);
    }

    public static float min(Object values, int[] indices, boolean bounds) {
        // The lowest coordinate on either axis; max and spread combine the axes the same way.
        return Math.min(bound(0, values, indices, bounds), bound(1, values, indices, bounds));
    }

    public static float max(Object values, int[] indices, boolean bounds) {
        return Math.max(boundAlt(0, values, indices, bounds), boundAlt(1, values, indices, bounds));
    }

    public static float spread(Object values, int[] indices, boolean bounds) {
        return max(values, indices, bounds) - min(values, indices, bounds);
    }

    /** @return the area of the triangles {@code indices} makes of the samples */
    public static float total(Object values, int[] indices, boolean bounds) {
        float[] xy = floats(values);
        double sum = 0;
        for (int t = 0; t + 2 < indices.length; t += 3) {
            // Absolute values make each triangle's winding irrelevant; a trailing set of fewer
            // than three indices is not counted.
            sum += Math.abs(cross(xy, indices[t], indices[t + 1], indices[t + 2])) / 2;
        }
        return (float) sum;
    }

    public static List<Integer> indexList(Object values, int[] indices, boolean bounds) {
        List<Integer> list = new ArrayList<>();
        for (int i : indices) {
            list.add(i);
        }
        return list;
    }
}
