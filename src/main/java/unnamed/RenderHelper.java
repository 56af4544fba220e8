package unnamed;

import geometry.Vector3;
import geometry.Vector3d;

import isolation.ExcludedPart;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Places a rib: the cylinder of the scan records in a box around a point, its axis along a given direction.
 */
public final class RenderHelper {

    private RenderHelper() {
    }

    /**
     * @param mid the middle of the box
     * @param direction the axis of the rib
     * @param height the size of the rib sought
     * @return the rib, or null when the records in the box give none
     */
    public static CylinderShapeBase placeRib(Vector3 mid, Vector3d direction, double maxAngle, double height,
            List<Clock> sources, List<ViewTool> markupItems, PackageBase pkg, ClassLoaderRef root, boolean strict,
            int maxCount, Path hintDir, String tag, ScanSettings settings, HelpInfo log, String indent) {
        Mesh frame = new Mesh();
        frame.setOrigin(mid);
        // The frame's axis follows the rib direction, so the box below lines up with the rib.
        frame.setAxis(direction, true);
        List<ExcludedPart> parts = new ArrayList<>();
        // The box sizes come from height alone: height, height and half of it, e.g. 4 gives 4, 4
        // and 2.
        parts.add(new ExcludedPart(BoxShapeBase.create(frame, pkg, height, height, height / 2.0)));
        List<LineRecord> records = LineCollector.collectLines(parts, sources, markupItems, pkg, strict, maxCount, null,
                0, LineEntry::new, null, 0.0, 1);
        // Records the settings reject are dropped before the candidate is built.
        records.removeIf(r -> !settings.accepts(r));
        CutCandidate k = LayoutBuilder2.makeCandidate(frame, ResponseCalc.bandWidth(height), 2.0 * height, records,
                tag, height, ResponseCalc.minGap(height), ResponseCalc.maxGap(height), null, false, hintDir, 0.0, 0.0);
        // No candidate, no axis, or fewer lines than AppContext.minLineCount gives no rib.
        if (k == null || k.getAxis() == null || k.getLines().size() < AppContext.minLineCount) {
            return null;
        }
        if (log != null) {
            // The line count is appended to indent.
            log.write(tag, indent + k.getLines().size(), false);
        }
        // The key of the axis holds the two ends the segment is built between.
        Vector3[] ends = k.getAxis().getKey();
        return LayoutBuilder2.buildSegmentShape(ends[0], ends[1], pkg, k.getAxis().getValue());
    }
}
