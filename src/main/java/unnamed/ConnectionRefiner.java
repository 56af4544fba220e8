/*
 * Fits a sensor's polyline to nearby scan records. For each segment it places a cylinder of 1.5
 * times the sensor radius around it and collects the records inside. It then averages the records'
 * offsets from the segment midpoint, keeping only the part perpendicular to the segment. That mean
 * shift moves the segment's start point. The new points replace the sensor's only if some segment
 * had three or more records.
 */
package unnamed;

import isolation.ExcludedPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * Fits the segments of a sensor line to the scan: each segment is moved onto the centre of the records around it.
 */
public final class ConnectionRefiner {

    private ConnectionRefiner() {
    }

    /**
     * @return the number of segments that found records around them, or -1 when none did (or the build stopped)
     */
    public static int refineSegments(RunContext ctx, Sensor sensor, List<ViewTool> markupItems, boolean strict,
            int maxCount, Map<Node3, Node3> smoothing, boolean moveEnds, boolean notify, boolean log, String indent) {
        List<Tuple3f> points = sensor.points(false);
        double radius = sensor.getRadius(false);
        List<Vector3d> moved = new ArrayList<>();
        int fitted = 0;
        // Starting at 1 makes each pass cover points[i-1] to points[i]; with fewer than two points
        // no segment exists and the method returns -1.
        for (int i = 1; i < points.size(); i++) {
            if (ctx.isStopped()) {
                return -1;
            }
            Tuple3f a = points.get(i - 1);
            Tuple3f b = points.get(i);
            CylinderShapeBase around = new CylinderShapeBase(null, sensor.getPack());
            around.setAxis(new Vector3d(a.x, a.y, a.z), new Vector3d(b.x, b.y, b.z), 1.5 * radius);
            List<ExcludedPart> parts = new ArrayList<>();
            parts.add(new ExcludedPart(around));
            List<LineRecord> records = LineCollector.collectLines(parts, ctx.getClocks(), markupItems,
                    sensor.getPack(), strict, maxCount, null, 0, LineEntry::new, smoothing, 0.0, 1);
            Vector3d shift = new Vector3d();
            // With fewer than three records the shift stays zero, so the point keeps its place.
            if (records.size() >= 3) {
                fitted++;
                Vector3d dir = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
                dir.normalize();
                for (LineRecord r : records) {
                    Vector3d off = new Vector3d(r.getX() - (a.x + b.x) / 2.0, r.getY() - (a.y + b.y) / 2.0,
                            r.getZ() - (a.z + b.z) / 2.0);
                    // Drops the component along dir; e.g. dir (1,0,0) and off (2,3,0) leave
                    // (0,3,0).
                    off.scaleAdd(-off.dot(dir), dir, off);
                    shift.add(off);
                }
                shift.scale(1.0 / records.size());
            }
            // Point a takes this segment's shift; the first point moves only when moveEnds is set.
            if (moveEnds || i > 1) {
                moved.add(new Vector3d(a.x + shift.x, a.y + shift.y, a.z + shift.z));
            } else {
                moved.add(new Vector3d(a.x, a.y, a.z));
            }
            // Only the last segment adds its end point, so moved ends with one entry per original
            // point.
            if (i == points.size() - 1) {
                if (moveEnds) {
                    moved.add(new Vector3d(b.x + shift.x, b.y + shift.y, b.z + shift.z));
                } else {
                    moved.add(new Vector3d(b.x, b.y, b.z));
                }
            }
            if (log) {
                ctx.log.write("", indent + i + " " + records.size(), false);
            }
        }
        // The sensor is left unchanged when no segment fitted.
        if (fitted == 0) {
            return -1;
        }
        sensor.setPoints(moved, (float) radius);
        if (notify) {
            sensor.refresh();
        }
        return fitted;
    }
}
