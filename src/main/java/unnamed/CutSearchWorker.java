/*
 * Runs one candidate search on a shared daemon thread pool and reports back through two maps it
 * shares with the caller. The found map gets the candidate under this worker's index, and the done
 * map gets that index's flag set once the task ends. The constructor only stores the arguments,
 * and execute submits the work. The caller must have put an AtomicBoolean for the index into done
 * beforehand, because the finally block reads it without a check.
 */
package unnamed;

import geometry.Coordinate;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Searches, in the background, the cylinder of one band width around a plane's axis
 * ({@link LayoutBuilder2#makeCandidate}); puts the candidate found under its index and marks its index done.
 */
public class CutSearchWorker {

    /**
     * The cached pool reuses idle threads and adds threads as needed, and daemon threads keep
     * pending searches from holding the JVM open at exit.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cut-search");
        t.setDaemon(true);
        return t;
    });

    private final Path hintDir;
    private final double band;
    private final Mesh plane;
    private final double window;
    private final List<LineRecord> lines;
    private final String tag;
    private final double height;
    private final double minRadius;
    private final double maxRadius;
    private final Coordinate reference;
    private final boolean useBlock;
    private final Map<Integer, AtomicBoolean> done;
    private final int index;
    private final Map<Integer, CutCandidate> found;

    public CutSearchWorker(Object owner, Path hintDir, double band, Mesh plane, double window, List<LineRecord> lines,
            String tag, double height, double minRadius, double maxRadius, Coordinate reference, boolean useBlock,
            Map<Integer, AtomicBoolean> done, int index, Map<Integer, CutCandidate> found) {
        this.hintDir = hintDir;
        this.band = band;
        this.plane = plane;
        this.window = window;
        this.lines = lines;
        this.tag = tag;
        this.height = height;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.reference = reference;
        this.useBlock = useBlock;
        this.done = done;
        this.index = index;
        this.found = found;
    }

    /** Starts the search; its index is marked done when it ends, found or not. */
    public void execute() {
        POOL.execute(() -> {
            try {
                // Each index searches with its own hint subfolder named after the index, for
                // example index 3 uses hintDir/3; with no hintDir, null is passed.
                CutCandidate k = LayoutBuilder2.makeCandidate(plane, band, window, lines, tag, height, minRadius,
                        maxRadius, reference, useBlock, hintDir != null ? hintDir.resolve(String.valueOf(index)) : null,
                        0.0, 0.0);
                if (k != null) {
                    k.getAxis();
                    // Workers for other indexes write to the same map, so each put locks the map
                    // itself.
                    synchronized (found) {
                        found.put(index, k);
                    }
                }
            } catch (RuntimeException e) {
                // A runtime failure is only logged, so the index is still marked done and nothing
                // waiting on the flags is left hanging.
                Log.logger.error(Log.getStackTrace(e));
            } finally {
                // This runs after a found candidate, a null result or a failure alike, so a caller
                // tells these apart only by whether found holds the index.
                done.get(index).set(true);
            }
        });
    }
}
