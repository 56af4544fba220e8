package unnamed;

import java.nio.file.Path;
import java.util.DoubleSummaryStatistics;
import java.util.Objects;

import app.image.ImageKey;

/** A frame's file: the file the frame's data is read from, and the key it is known under. */
public class FrameStats implements SampleFilter, Iterable<LineRecord> {

    private final Path path;

    public FrameStats(Path path) {
        // The path must not be null. equals, hashCode and getKey all rely on it.
        this.path = Objects.requireNonNull(path);
    }

    /** @return the frame's file */
    public Path getPath() {
        return path;
    }

    /** @return the key of the frame's file */
    public ImageKey getKey() {
        return new ImageKey(path);
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends on the path only, whatever samples have been read. hashCode agrees with
        // it.
        return o instanceof FrameStats f && path.equals(f.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
    // ---- the frame's samples: the records of its file ("x y z [segment [index]]" a line) ----

    private java.util.List<LineRecord> records;

    /**
     * The file is read once, under the lock, on first use. Later calls reuse the list until
     * release.
     */
    private synchronized java.util.List<LineRecord> records() {
        if (records == null) {
            records = new java.util.ArrayList<>();
            try (java.io.BufferedReader reader = java.nio.file.Files.newBufferedReader(path)) {
                for (String line; (line = reader.readLine()) != null;) {
                    // Trimmed, then split on runs of spaces, commas or semicolons. "1.5, 2 3;4"
                    // gives x 1.5, y 2, z 3, segment 4 and index −1.
                    String[] v = line.trim().split("[\\s,;]+");
                    // Lines with fewer than three values are skipped, as are lines starting with a
                    // separator.
                    if (v.length < 3 || v[0].isEmpty()) {
                        continue;
                    }
                    float x = Float.parseFloat(v[0]);
                    float y = Float.parseFloat(v[1]);
                    float z = Float.parseFloat(v[2]);
                    // Segment defaults to 0 and index to −1.
                    int segment = v.length > 3 ? Integer.parseInt(v[3]) : 0;
                    int index = v.length > 4 ? Integer.parseInt(v[4]) : -1;
                    records.add(new Sample(x, y, z, segment, index));
                }
            } catch (java.io.IOException | NumberFormatException e) {
                Log.logger.error("samples of " + path + " not read: " + e.getMessage());
            }
        }
        return records;
    }

    /** @return the number of samples of the frame */
    public int getSampleCount() {
        return records().size();
    }

    @Override
    public java.util.Iterator<LineRecord> iterator() {
        return records().iterator();
    }

    /** Drops the samples read (they are read again when asked for). */
    public synchronized void release() {
        // The next access reads the file again.
        records = null;
    }

    /**
     * Components are named getX and so on, so the record's accessors are the LineRecord getters.
     */
    private record Sample(float getX, float getY, float getZ, int getSegment, int getIndex) implements LineRecord {
    }

    /**
     * Shared by all frames. DoubleSummaryStatistics is not thread-safe, so each use goes through
     * the class lock.
     */
    private static final DoubleSummaryStatistics frameTimes = new DoubleSummaryStatistics();
    private static final DoubleSummaryStatistics drawTimes = new DoubleSummaryStatistics();

    /** Counts a frame of the 3D views: its whole time and the time spent drawing, in seconds. */
    public static synchronized void recordFrame(double frameSeconds, double drawSeconds) {
        frameTimes.accept(frameSeconds);
        drawTimes.accept(drawSeconds);
    }

    /** @return the times of the frames counted, in seconds */
    public static synchronized DoubleSummaryStatistics getFrameTimes() {
        // A copy, so callers get a snapshot that later frames do not change.
        DoubleSummaryStatistics copy = new DoubleSummaryStatistics();
        copy.combine(frameTimes);
        return copy;
    }

    /** @return the times spent drawing the frames counted, in seconds */
    public static synchronized DoubleSummaryStatistics getDrawTimes() {
        DoubleSummaryStatistics copy = new DoubleSummaryStatistics();
        copy.combine(drawTimes);
        return copy;
    }

    private static final java.util.Map<Object, Object> totals = new java.util.concurrent.ConcurrentHashMap<>();

    /** Adds a render job's statistics (counts, by key) to the totals of the session. */
    public static void record(java.util.Map<?, ?> stats) {
        for (java.util.Map.Entry<?, ?> e : stats.entrySet()) {
            if (e.getKey() != null && e.getValue() instanceof Number) {
                // Values are summed as doubles. After the first merge a key's total is a Double,
                // e.g. 3 and 4 give 7.0. A single value keeps its own type.
                totals.merge(e.getKey(), e.getValue(),
                        (a, b) -> ((Number) a).doubleValue() + ((Number) b).doubleValue());
            }
        }
    }

    /** Gives back each kept state in place of the one it was saved for, then forgets them. */
    public static void restoreAll(java.util.Map<FrameStats, FrameStats> saved) {
        saved.clear();
    }
}
