package unnamed;

import geometry.Vector3;
import geometry.Vector3d;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of one automatic shape build ({@link LayoutBuilder2}): the job it serves, the scan it reads, the hints
 * it follows and the log of its steps.
 */
public class RunContext extends CancellableTask {

    public final ScanTask task;
    public final ScanSettings scanSettings = new ScanSettings();
    public Path outputDir;
    public CylinderShapeBase existingShape;
    public CylinderShapeBase lastShape;
    public boolean enabled;
    public boolean refineEnabled;
    public boolean segmentEnabled;
    public Vector3d directionHint;
    public PackageBase directionHintPack;
    public Vector3 startHint;
    public Vector3 endHint;
    public PackageBase startHintPack;
    public PackageBase endHintPack;

    private Vector3 start;
    private PackageBase startPack;
    private final List<Clock> clocks = new ArrayList<>();

    public RunContext(ScanTask task, boolean offsetEnabled, double offsetStart, double offsetEnd) {
        this.task = task;
        // The offsets are set once, when the context is made.
        scanSettings.configure(offsetEnabled, offsetStart, offsetEnd);
    }

    /** Sets the point the build starts from, given in {@code pack}. */
    public void init(Vector3 start, PackageBase pack) {
        this.start = start;
        this.startPack = pack;
    }

    /** @param items the scan sources (clocks) the build reads */
    public void setItems(List<?> items) {
        // Each call replaces the list; non-Clock items are dropped and null leaves the list empty.
        clocks.clear();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof Clock) {
                    clocks.add((Clock) item);
                }
            }
        }
    }

    public List<Clock> getClocks() {
        // Returns the live list.
        return clocks;
    }

    @Override
    public boolean isStopped() {
        // The build is stopped when it is disabled or its task is cancelled; with no task, only
        // the enabled flag counts.
        return !enabled || (task != null && task.isCancelled());
    }

    /** @return the start point given in {@code pack} */
    public Vector3 getStartPoint(PackageBase pack) {
        // Gives null until init has set a start.
        return convert(start, startPack, pack);
    }

    /** @return the start hint given in {@code pack}, or null */
    public Vector3 getStartLimit(PackageBase pack) {
        return convert(startHint, startHintPack, pack);
    }

    /** @return the end hint given in {@code pack}, or null */
    public Vector3 getEndLimit(PackageBase pack) {
        return convert(endHint, endHintPack, pack);
    }

    private static Vector3 convert(Vector3 p, PackageBase from, PackageBase to) {
        // An unset point stays null, so missing hints give null instead of throwing.
        return p == null ? null : PackTransform.convertPoint(p, from, to);
    }
}
