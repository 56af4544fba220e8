package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * The circle fitted to the scan points of one slice across a shape, in the slice's plane.
 */
public class SliceFit {

    private final Mesh plane;
    private final double cx;
    private final double cy;
    private final double radius;

    private SliceFit(Mesh plane, double cx, double cy, double radius) {
        this.plane = plane;
        this.cx = cx;
        this.cy = cy;
        this.radius = radius;
    }

    /**
     * Fits a circle to the slice's points.
     *
     * @param plane the slice's plane
     * @param width, height the window (centred on the plane's origin) the points are taken from
     * @param points the points in the plane's frame
     * @param threshold the fewest points a fit takes
     * @param minGap, maxGap the smallest and largest radius taken
     * @return the fit, or null when the points are too few or give no circle of an allowed size
     */
    public static SliceFit create(Mesh plane, double width, double height, List<ProjectedPoint> points,
            List<Integer> indices, double threshold, double distance, Path hintDir, String tag, boolean strict,
            Object range, double step, double minGap, double maxGap, Object option) {
        // n counts the points inside the window; only the first n entries of xs and ys are filled.
        int n = 0;
        double[] xs = new double[points.size()];
        double[] ys = new double[points.size()];
        for (ProjectedPoint p : points) {
            if (Math.abs(p.x) <= width / 2.0 && Math.abs(p.y) <= height / 2.0) {
                xs[n] = p.x;
                ys[n] = p.y;
                n++;
            }
        }
        // At least three points are needed for a circle, whatever the threshold.
        if (n < Math.max(3, threshold)) {
            return null;
        }
        double[] c = fitCircle(xs, ys, n);
        // A radius outside minGap to maxGap rejects the fit.
        if (c == null || c[2] < minGap || c[2] > maxGap) {
            return null;
        }
        return new SliceFit(plane, c[0], c[1], c[2]);
    }

    /** @return the cross-section through the circle's centre, offset by (dx, dy) in the plane */
    public SlicePart partAt(double dx, double dy) {
        // The offset is in the plane's frame; z 0 keeps the point on the plane.
        return new SlicePart(plane.toWorldPoint(cx + dx, cy + dy, 0.0), radius);
    }

    /**
     * Least squares circle through the first {@code n} points (x² + y² + D x + E y + F = 0).
     *
     * @return {centre x, centre y, radius}, or null when the points give none
     */
    static double[] fitCircle(double[] xs, double[] ys, int n) {
        if (n < 3) {
            return null;
        }
        // Normal equations of the linear least squares in D, E and F: a 3x3 matrix with the
        // right-hand side as its fourth column.
        double[][] a = new double[3][4];
        for (int i = 0; i < n; i++) {
            double[] row = {xs[i], ys[i], 1.0};
            // Each point gives D x + E y + F = -(x² + y²).
            double rhs = -(xs[i] * xs[i] + ys[i] * ys[i]);
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    a[r][c] += row[r] * row[c];
                }
                a[r][3] += row[r] * rhs;
            }
        }
        // Gauss-Jordan elimination with partial pivoting: the row with the largest entry in the
        // column is swapped up before eliminating.
        for (int col = 0; col < 3; col++) {
            int pivot = col;
            for (int r = col + 1; r < 3; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            double[] t = a[col];
            a[col] = a[pivot];
            a[pivot] = t;
            // A near-zero pivot means a singular system, e.g. all points on one line, so no circle
            // is returned.
            if (Math.abs(a[col][col]) < 1e-15) {
                return null;
            }
            for (int r = 0; r < 3; r++) {
                if (r != col) {
                    double f = a[r][col] / a[col][col];
                    for (int c = col; c < 4; c++) {
                        a[r][c] -= f * a[col][c];
                    }
                }
            }
        }
        // After elimination the matrix is diagonal, so each unknown is its right side divided by
        // its diagonal entry.
        double d = a[0][3] / a[0][0];
        double e = a[1][3] / a[1][1];
        double f = a[2][3] / a[2][2];
        // Centre (-D/2, -E/2), radius² = D²/4 + E²/4 - F; e.g. points on the unit circle around
        // (1, 0) give D = -2, E = 0, F = 0, so centre (1, 0) and radius 1.
        double r2 = d * d / 4.0 + e * e / 4.0 - f;
        // A radius² of zero or less gives no real circle, so null is returned.
        return r2 > 0 ? new double[] {-d / 2.0, -e / 2.0, Math.sqrt(r2)} : null;
    }
}
