package unnamed;

import unnamed.DetectionBase.Phase;
import unnamed.DetectionBase.Status;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

/**
 * The contour job of a scan ({@link TaskScheduler}, mode 2): the outline of the scan records seen along a
 * direction, made a closed line below the job's node.
 */
public final class ContourBuilder {

    private ContourBuilder() {
    }

    /**
     * @param shape the shape picked, the outline's plane passes through its position
     * @param frame the direction the records are seen along (null: the z axis)
     * @param minCount the fewest records an outline is made of
     * @return the number of the outline's points as text, or null when none was made
     */
    public static String build(ScanTask task, Object options, ActiveState shape, Tuple3d frame, int index,
            int minCount, double width, double height, Path path, String flags, ClassLoaderRef loader, int phase) {
        // The job is posted as ongoing before any work; each way out below posts a final status,
        // failure here or success through add.
        post(task, Status.ONGOING, null);
        Mesh plane = plane(shape, frame);
        List<double[]> points = new ArrayList<>();
        // Each record is taken into the plane's local x and y and its depth along the frame is
        // dropped, so records at any depth fold onto one outline.
        for (LineRecord r : LineCollector.records(task.items)) {
            points.add(new double[] {plane.localX(r.getX(), r.getY(), r.getZ()), plane.localY(r.getX(), r.getY(),
                    r.getZ())});
        }
        List<double[]> hull = hull(points);
        // A closed line needs at least three points; minCount can raise this floor but not lower
        // it. A cancelled job fails even when its hull is complete.
        if (task.isCancelled() || hull.size() < Math.max(3, minCount)) {
            post(task, Status.DONE_FAIL, null);
            return null;
        }
        List<Vector3d> outline = new ArrayList<>();
        for (double[] p : hull) {
            // Hull points are put back at local z 0, so the outline lies in the plane through the
            // shape's position.
            outline.add(plane.toWorldPoint(p[0], p[1], 0.0));
        }
        Sensor line = new Sensor(null, task.pkg);
        line.setPoints(outline, 0.0F);
        line.setClosed(true);
        line.initialize();
        add(task, line, loader);
        return String.valueOf(outline.size());
    }

    /** @return the frame through the shape's position whose z axis is {@code frame} */
    static Mesh plane(ActiveState shape, Tuple3d frame) {
        Mesh plane = new Mesh();
        if (shape != null) {
            plane.setOrigin(shape.getPosition());
        }
        // A zero-length frame has no direction, so it falls back to the z axis, as null does.
        plane.setAxis(frame != null && new Vector3d(frame).lengthSquared() > 0 ? new geometry.Vector3d(frame)
                : new geometry.Vector3d(0, 0, 1), true);
        return plane;
    }

    /** Adds the shape below the job's node, tells the package's views and posts the job's success. */
    static void add(ScanTask task, ActiveState made, ClassLoaderRef loader) {
        // Without a package the line is attached nowhere, yet success is still posted.
        if (task.pkg != null) {
            task.pkg.getTree().add(made, loader, new ItemFlags(true, false, true), false, -1, null);
            task.pkg.getEventBus().fire(EventType2.ITEM_ADDED, loader, false, made);
        }
        post(task, Status.DONE_SUCCESS, made);
    }

    static void post(ScanTask task, Status status, ActiveState made) {
        PropagationMessage message = new PropagationMessage(task);
        message.setPhase(Phase.PROPAG);
        message.setStatus(status);
        message.setState(made);
        TaskScheduler.notifyListeners(new MessageTask(message));
    }

    /** @return the convex hull of the plane points, counter-clockwise (monotone chain) */
    private static List<double[]> hull(List<double[]> points) {
        // The monotone chain needs the points ordered by x, then y. The list is sorted in place.
        points.sort((a, b) -> a[0] != b[0] ? Double.compare(a[0], b[0]) : Double.compare(a[1], b[1]));
        int n = points.size();
        // There are 2n slots: the lower chain holds at most n points and the upper chain adds at
        // most n more.
        double[][] h = new double[2 * n][];
        int k = 0;
        for (int i = 0; i < n; i++) {
            // A cross product of zero or less drops right turns and collinear points, so only
            // strict corners remain.
            while (k >= 2 && cross(h[k - 2], h[k - 1], points.get(i)) <= 0) {
                k--;
            }
            h[k++] = points.get(i);
        }
        // Setting t to k + 1 keeps the upper pass from popping the lower chain's last point.
        for (int i = n - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && cross(h[k - 2], h[k - 1], points.get(i)) <= 0) {
                k--;
            }
            h[k++] = points.get(i);
        }
        List<double[]> result = new ArrayList<>();
        // The last point found repeats the first and is left out. For a square's four corners, h
        // holds five points and four are returned. For zero or one point the result is empty.
        for (int i = 0; i < k - 1; i++) {
            result.add(h[i]);
        }
        return result;
    }

    /**
     * This is positive when o, a, b turn counter-clockwise, and it equals twice the area of their
     * triangle.
     */
    private static double cross(double[] o, double[] a, double[] b) {
        return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
    }
}
