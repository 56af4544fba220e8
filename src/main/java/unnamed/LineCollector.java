package unnamed;

import geometry.Vector3;

import isolation.ExcludedPart;
import isolation.IsolationMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Gathers the scan records (the {@link LineRecord}s the scan sources hold) that lie in given shapes or near a point.
 */
public final class LineCollector {

    private LineCollector() {
    }

    /**
     * @param parts the shapes ({@link BoxShapeBase}, {@link CylinderShapeBase}) the records must lie in
     * @param sources the scan sources: clocks whose data is a collection of records
     * @param markupItems shapes whose records are left out (excluded parts), or null
     * @param maxCount the most records taken (0: all)
     * @param factory makes the record kept from the one read
     * @return the records found
     */
    public static List<LineRecord> collectLines(List<? extends ViewTool> parts, List<Clock> sources,
            List<ViewTool> markupItems, PackageBase pkg, boolean strict, int maxCount, Object filter, int minSegment,
            Function<LineRecord, ? extends LineRecord> factory, Map<Node3, Node3> smoothing, double step, int stride) {
        // Records are tried in source order and then in each collection's order, so the cap keeps
        // the earliest matches.
        List<LineRecord> result = new ArrayList<>();
        for (LineRecord r : records(sources)) {
            // A maxCount of 0 or below means no limit; with 3, reading stops once three records
            // are kept.
            if (maxCount > 0 && result.size() >= maxCount) {
                break;
            }
            // Records below minSegment or inside an excluded shape are dropped before any part is
            // tried.
            if (r.getSegment() < minSegment || excluded(r, markupItems)) {
                continue;
            }
            // A record lying in several overlapping parts is added once, because the loop stops at
            // the first part that holds it.
            for (ViewTool part : parts) {
                if (inside(part.getModel(), r)) {
                    // The factory's result is kept, not the record read; LineEntry::new, for
                    // example, keeps a copy by value.
                    result.add(factory.apply(r));
                    break;
                }
            }
        }
        return result;
    }

    /** @return the records within {@code radius} of {@code center} */
    public static List<LineRecord> collectNearbyLines(Vector3 center, PackageBase pkg, double radius, Object filter,
            List<Clock> sources, List<ViewTool> markupItems, boolean strict, int maxCount,
            Function<LineRecord, ? extends LineRecord> factory, int stride, Map<Node3, Node3> smoothing) {
        List<LineRecord> result = new ArrayList<>();
        // Squared distances are compared, so no square root is needed; the sign of radius is lost.
        // With radius 2, an offset of (1,1,1) gives 3 <= 4 and is kept.
        double r2 = radius * radius;
        for (LineRecord r : records(sources)) {
            if (maxCount > 0 && result.size() >= maxCount) {
                break;
            }
            double dx = r.getX() - center.x;
            double dy = r.getY() - center.y;
            double dz = r.getZ() - center.z;
            // Points exactly at the radius are kept. The exclusion is checked only for points
            // already in range.
            if (dx * dx + dy * dy + dz * dz <= r2 && !excluded(r, markupItems)) {
                result.add(factory.apply(r));
            }
        }
        return result;
    }

    /**
     * A null source list, null clocks, data that is not a Collection and elements that are not
     * LineRecords all add nothing.
     */
    static List<LineRecord> records(List<Clock> sources) {
        List<LineRecord> list = new ArrayList<>();
        if (sources != null) {
            for (Clock c : sources) {
                if (c != null && c.getData() instanceof Collection) {
                    for (Object o : (Collection<?>) c.getData()) {
                        if (o instanceof LineRecord) {
                            list.add((LineRecord) o);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Only ExcludedPart items in EXCLUDE mode exclude; other markup items are ignored. A null list
     * excludes nothing.
     */
    private static boolean excluded(LineRecord r, List<ViewTool> markupItems) {
        if (markupItems != null) {
            for (ViewTool t : markupItems) {
                if (t instanceof ExcludedPart && ((ExcludedPart) t).getMode() == IsolationMode.EXCLUDE
                        && inside(t.getModel(), r)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only box and cylinder models hold points; any other model, or null, holds none, so its part
     * collects no records.
     */
    static boolean inside(Object shape, LineRecord r) {
        if (shape instanceof BoxShapeBase) {
            return ((BoxShapeBase) shape).contains(r.getX(), r.getY(), r.getZ());
        }
        return shape instanceof CylinderShapeBase && ((CylinderShapeBase) shape).contains(r.getX(), r.getY(), r.getZ());
    }
}
