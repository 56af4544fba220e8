package unnamed;

import java.awt.Point;
import java.nio.file.Path;
import java.util.List;

/**
 * A render job of a scan ({@link TaskScheduler}): where it was asked (a point of a package's view or a shape), how
 * (its mode, options and flags), the cell showing its progress, and where its files go.
 */
public class ScanTask {

    /** 1: a document ({@link LayoutBuilder2}), 2: a contour, 3: a slice */
    public int mode;
    public String label;
    public CellPanel cell;
    public String flags;
    public double width;
    public double height;
    /** the growth of the cell's size once the job ran */
    public int delta;
    /** the point of the view the job was asked at, or null */
    public Point point;
    /** the package the job works in */
    public PackageBase pkg;
    /** the index of the package's point the shape belongs to */
    public int index;
    /** the shape the job works on, found at the point when not given */
    public ActiveState shape;
    /** the frame of the shape in the package */
    public geometry.Plane frame;
    /** the job's options (a document job's build options) */
    public Object options;
    /** the clocks the job reads */
    public List<Clock> items;
    public geometry.Vector3 center;
    public boolean strict;
    public int maxIterations;
    /** the name given to a document job's result, or null */
    public String nameTemplate;
    /** the folder of the job's files, or null */
    public Path path;
    public ClassLoaderRef loader;
    /** the view showing the job, once one does */
    public ViewModel viewModel;
    /**
     * volatile: a state written by the scheduler's thread is seen by the next read on any other
     * thread.
     */
    private volatile boolean finished;
    private volatile boolean cancelled;

    /**
     * canvas and image are not kept. index, shape, delta, path and the other unset fields start at
     * 0, false or null for callers to fill.
     */
    public ScanTask(String label, CellPanel cell, String flags, double width, double height, geometry.Plane frame,
            Object options, int mode, AppContext6.Point3 location, PackageBase pkg, Point point, Canvas canvas,
            ImageItem image, List<Clock> items) {
        this.label = label;
        this.cell = cell;
        this.flags = flags;
        this.width = width;
        this.height = height;
        this.frame = frame;
        this.options = options;
        this.mode = mode;
        this.pkg = pkg;
        this.point = point;
        this.items = items;
        // A null location leaves center null.
        this.center = location != null ? new geometry.Vector3(location) : null;
    }

    /** @param finished whether the job's work is over (it is no longer active) */
    public void execute(boolean finished) {
        // Only the flag is recorded; no work runs here. Passing false makes the job active again
        // unless it is cancelled.
        this.finished = finished;
    }

    /** @return whether the job is still to run or running */
    public boolean isActive() {
        // Active until it is either finished or cancelled.
        return !finished && !cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
