package unnamed;

import geometry.Coordinate;
import geometry.Vector3;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

/**
 * A cylinder sought in the scan records around a plane's axis: the records seen along the axis are fitted with a
 * circle (sample consensus, then least squares on the records that agree), and the cylinder runs along the axis
 * over the extent of those records.
 */
public class CutCandidate {

    /**
     * The number of three-record samples tried for each frame.
     */
    private static final int TRIALS = 200;

    private final Mesh plane;
    private final double band;
    private final double window;
    private final List<LineRecord> records;
    private double minRadius;
    /**
     * There is no upper radius limit until configure sets one.
     */
    private double maxRadius = Double.MAX_VALUE;
    private Coordinate direction;
    private final String[] primaryOutputs = new String[2];
    private final String[] secondaryOutputs = new String[2];

    /**
     * After the first fit, results are fixed. Later calls to configure or setDirection, and later
     * outputs, are not applied.
     */
    private boolean fitted;
    private List<LineRecord> lines;
    private Pair<Vector3[], Double> axis;

    /**
     * @param plane the frame whose z axis is the cylinder's axis
     * @param band how far from the circle a record may lie and still agree
     * @param window the width of the square, centred on the axis, the records are taken from
     * @param step the spacing of the records along the axis
     * @param records the records
     */
    public CutCandidate(Mesh plane, String tag, double band, double window, double step, double minCount,
            List<LineRecord> records) {
        this.plane = plane;
        this.band = band;
        this.window = window;
        this.records = records;
    }

    public void setUseBlock(boolean useBlock) {
    }

    /**
     * @param minRadius, maxRadius the radii a cylinder may have
     * @param reference a point the cylinder's surface passes near (a point the user picked), or null
     */
    public void configure(double height, double minRadius, double maxRadius, java.nio.file.Path hintDir,
            double minShare, Coordinate reference) {
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
        this.direction = reference;
    }

    /** @param reference a point the cylinder's surface passes near, or null */
    public void setDirection(Coordinate reference) {
        this.direction = reference;
    }

    /** Writes the records' plane coordinates (0: all, 1: the ones that agree) to {@code file} after the fit. */
    public void setPrimaryOutput(String file, int which) {
        primaryOutputs[which] = file;
    }

    /** Writes the circle (0) or the axis ends (1) to {@code file} after the fit. */
    public void setSecondaryOutput(String file, int which) {
        secondaryOutputs[which] = file;
    }

    /** @return the ends of the cylinder's axis and its radius, or null when no cylinder was found */
    public synchronized Pair<Vector3[], Double> getAxis() {
        // Both getters are synchronized on this object, so the fit runs only once even with
        // several threads.
        fit();
        return axis;
    }

    /** @return the records that lie on the cylinder found, or null */
    public synchronized List<LineRecord> getLines() {
        fit();
        return lines;
    }

    private void fit() {
        if (fitted) {
            return;
        }
        // This is set before the work, so a fit that finds nothing is not tried again and both
        // getters return null.
        fitted = true;
        List<LineRecord> taken = new ArrayList<>();
        for (LineRecord r : records) {
            // The window is a square, not a circle: with window 10, a record at local (5, 5) is
            // still taken.
            if (Math.abs(plane.localX(r.getX(), r.getY(), r.getZ())) <= window / 2.0
                    && Math.abs(plane.localY(r.getX(), r.getY(), r.getZ())) <= window / 2.0) {
                taken.add(r);
            }
        }
        // A circle needs three points, and this also keeps nextInt in consensus from getting a
        // zero bound.
        if (taken.size() < 3) {
            return;
        }
        Mesh frame = null;
        boolean[] best = null;
        // Starting at 2, a frame needs at least three agreeing records to be chosen. On a tie the
        // earlier frame wins, so the plane's frame is preferred.
        int bestCount = 2;
        for (Mesh f : frames(taken)) {
            double[][] local = local(f, taken);
            boolean[] agree = consensus(f, local[0], local[1]);
            int count = count(agree);
            if (count > bestCount) {
                bestCount = count;
                best = agree;
                frame = f;
            }
        }
        if (best == null) {
            return;
        }
        // The chosen frame's coordinates are computed again because the loop kept only the
        // agreement flags.
        double[][] local = local(frame, taken);
        double[] xs = local[0];
        double[] ys = local[1];
        // bestCount is the number of true flags in best, so bx and by are filled exactly.
        double[] bx = new double[bestCount];
        double[] by = new double[bestCount];
        double zMin = Double.MAX_VALUE;
        double zMax = -Double.MAX_VALUE;
        lines = new ArrayList<>();
        for (int i = 0, k = 0; i < xs.length; i++) {
            if (best[i]) {
                bx[k] = xs[i];
                by[k++] = ys[i];
                // The axis spans only the z range of the agreeing records.
                zMin = Math.min(zMin, local[2][i]);
                zMax = Math.max(zMax, local[2][i]);
                lines.add(taken.get(i));
            }
        }
        // Least squares over the agreeing records only. When it gives no circle, lines is dropped
        // and both getters return null.
        double[] circle = SliceFit.fitCircle(bx, by, bestCount);
        if (circle == null) {
            lines = null;
            return;
        }
        // Both ends sit on the circle's centre, at the lowest and highest z in the frame.
        Vector3[] ends = {frame.toWorldPoint(circle[0], circle[1], zMin), frame.toWorldPoint(circle[0], circle[1], zMax)};
        axis = new Pair<>(ends, circle[2]);
        // Outputs are written only after a successful fit, and unset ones are skipped.
        write(primaryOutputs[0], xs, ys, xs.length, null);
        write(primaryOutputs[1], xs, ys, xs.length, best);
        write(secondaryOutputs[0], circle);
        write(secondaryOutputs[1], ends[0].x, ends[0].y, ends[0].z, ends[1].x, ends[1].y, ends[1].z);
    }

    /** @return the plane's frame, and the frame along the records' longest spread when that is another axis */
    private List<Mesh> frames(List<LineRecord> taken) {
        List<Mesh> frames = new ArrayList<>();
        frames.add(plane);
        List<Vector3> points = new ArrayList<>();
        for (LineRecord r : taken) {
            points.add(r.getMidpoint());
        }
        Mesh spread = PlaneFitter.fit(points);
        // A second frame is added only when the spread axis is more than 5° from the plane's axis
        // (cos 5° ≈ 0.9962). The absolute value treats opposite directions as the same axis.
        if (spread != null && Math.abs(spread.getAxis().dot(plane.getAxis())) < Math.cos(Math.toRadians(5.0))) {
            // The frame is built from the plane and then given the spread axis.
            Mesh along = new Mesh(plane);
            along.setAxis(spread.getAxis(), true);
            frames.add(along);
        }
        return frames;
    }

    /** @return the records' x, y and z coordinates in the frame */
    private static double[][] local(Mesh frame, List<LineRecord> taken) {
        double[][] c = new double[3][taken.size()];
        for (int i = 0; i < taken.size(); i++) {
            LineRecord r = taken.get(i);
            c[0][i] = frame.localX(r.getX(), r.getY(), r.getZ());
            c[1][i] = frame.localY(r.getX(), r.getY(), r.getZ());
            c[2][i] = frame.localZ(r.getX(), r.getY(), r.getZ());
        }
        return c;
    }

    /** @return which points agree with the circle most of them agree with (sample consensus), or null for none */
    private boolean[] consensus(Mesh frame, double[] xs, double[] ys) {
        double[] ref = null;
        // A reference that is not a Tuple3d is ignored.
        if (direction instanceof Tuple3d) {
            Tuple3d p = (Tuple3d) direction;
            ref = new double[] {frame.localX(p.x, p.y, p.z), frame.localY(p.x, p.y, p.z)};
        }
        int m = xs.length;
        // A fixed seed makes the same records give the same fit on every run.
        Random random = new Random(1L);
        boolean[] best = null;
        int bestCount = 2;
        for (int t = 0; t < TRIALS; t++) {
            // Indices are drawn independently and may repeat.
            int a = random.nextInt(m);
            int b = random.nextInt(m);
            int c = random.nextInt(m);
            double[] circle = SliceFit.fitCircle(new double[] {xs[a], xs[b], xs[c]},
                    new double[] {ys[a], ys[b], ys[c]}, 3);
            // A rejected circle gives null, which counts as no agreement.
            boolean[] agree = agreeing(circle, xs, ys, m, ref);
            int count = count(agree);
            if (count > bestCount) {
                bestCount = count;
                best = agree;
            }
        }
        return best;
    }

    private static int count(boolean[] agree) {
        int count = 0;
        for (int i = 0; agree != null && i < agree.length; i++) {
            count += agree[i] ? 1 : 0;
        }
        return count;
    }

    private boolean[] agreeing(double[] circle, double[] xs, double[] ys, int m, double[] ref) {
        // The radius limits are inclusive.
        if (circle == null || circle[2] < minRadius || circle[2] > maxRadius) {
            return null;
        }
        // The reference must lie within half a radius of the circle: with radius 4, its distance
        // from the centre must be between 2 and 6.
        if (ref != null && Math.abs(Math.hypot(ref[0] - circle[0], ref[1] - circle[1]) - circle[2]) > circle[2] / 2.0) {
            return null;
        }
        boolean[] agree = new boolean[m];
        for (int i = 0; i < m; i++) {
            // Distance is measured radially and the band is inclusive: with band 0.1 and radius 4,
            // points from 3.9 to 4.1 from the centre agree.
            agree[i] = Math.abs(Math.hypot(xs[i] - circle[0], ys[i] - circle[1]) - circle[2]) <= band;
        }
        return agree;
    }

    private static void write(String file, double[] xs, double[] ys, int m, boolean[] only) {
        if (file == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // With flags, only agreeing records are written, one "x y" line each.
            if (only == null || only[i]) {
                sb.append(xs[i]).append(' ').append(ys[i]).append('\n');
            }
        }
        write(file, sb.toString());
    }

    private static void write(String file, double... values) {
        if (file != null) {
            StringBuilder sb = new StringBuilder();
            for (double v : values) {
                sb.append(v).append('\n');
            }
            write(file, sb.toString());
        }
    }

    private static void write(String file, String text) {
        try {
            // Writes UTF-8 and replaces any file already there. A failure is only logged.
            Files.writeString(Paths.get(file), text);
        } catch (IOException e) {
            Log.logger.error(Log.getStackTrace(e));
        }
    }
}
