package unnamed;

import unnamed.DetectionBase.Status;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * The slice job of a scan ({@link TaskScheduler}, mode 3): the circle fitted to the scan records in a thin band
 * across a direction, through the picked shape, made a short cylinder (a disc) below the job's node.
 */
public final class SliceBuilder {

    private SliceBuilder() {
    }

    /**
     * @param shape the shape picked, the slice passes through its position
     * @param frame the direction the slice is cut across (null: the z axis)
     * @param minCount the fewest records a slice is fitted to
     * @return the slice's diameter as text, or null when none was made
     */
    public static String build(ScanTask task, Object options, ActiveState shape, Tuple3d frame, int index,
            int minCount, double width, double height, Path path, String flags, ClassLoaderRef loader, int phase) {
        // Posted as ongoing before the scan records are walked.
        ContourBuilder.post(task, Status.ONGOING, null);
        Mesh plane = ContourBuilder.plane(shape, frame);
        // Band thickness across the plane; a record counts when its distance from the plane is at
        // most half of it.
        double band = ResponseCalc.stepSize(-1.0);
        List<ProjectedPoint> points = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        List<LineRecord> records = LineCollector.records(task.items);
        for (int i = 0; i < records.size(); i++) {
            LineRecord r = records.get(i);
            if (Math.abs(plane.localZ(r.getX(), r.getY(), r.getZ())) <= band / 2.0) {
                points.add(new ProjectedPoint(plane.localX(r.getX(), r.getY(), r.getZ()),
                        plane.localY(r.getX(), r.getY(), r.getZ())));
                // indices holds each kept point's position in records, in step with points.
                indices.add(i);
            }
        }
        // The same size serves as width and height, so the fit window is square around the plane's
        // origin.
        double size = ResponseCalc.sampleWidth(-1.0);
        // A cancelled task skips the fit and ends as a failure, as when no fit is found.
        SliceFit fit = task.isCancelled() ? null : SliceFit.create(plane, size, size, points, indices, minCount, -1.0,
                path, "", false, null, band, ResponseCalc.minGap(-1.0), ResponseCalc.maxGap(-1.0), options);
        if (fit == null) {
            ContourBuilder.post(task, Status.DONE_FAIL, null);
            return null;
        }
        SlicePart part = fit.partAt(0.0, 0.0);
        CylinderShapeBase disc = new CylinderShapeBase(null, task.pkg);
        // The disc spans the band: its ends lie half a band either side of the circle's centre
        // along the plane's axis.
        disc.setAxis(Offsetter.offset(part.getCenter(), plane.getAxis(), -band / 2.0),
                Offsetter.offset(part.getCenter(), plane.getAxis(), band / 2.0), part.getRadius());
        disc.initialize();
        ContourBuilder.add(task, disc, loader);
        // The diameter is twice the fitted radius; e.g. radius 1.5 gives "3".
        return CollectionUtils.formatNumber(Double.valueOf(2.0 * part.getRadius()));
    }
}
