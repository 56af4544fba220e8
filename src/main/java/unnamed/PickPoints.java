package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * Picks the vertex or edge of a shape nearest a mouse position, among the shape's points given in the world.
 */
public final class PickPoints {

    private PickPoints() {
    }

    /**
     * @param x the mouse position, in pixels
     * @param y the mouse position, in pixels
     * @param points the shape's points in the world
     * @param skip the points not to pick (may be null)
     * @param closest take the closest point in reach (else the first one)
     * @param canvas the view
     * @param tolerance the reach, in pixels
     * @return the index of the picked point, or -1
     */
    public static int pickVertex(int x, int y, List<? extends Tuple3d> points, List<Integer> skip, boolean closest,
            Canvas canvas, double tolerance) {
        int best = -1;
        // Starting at tolerance lets only points in reach qualify; with tolerance 5, a point
        // exactly 5 pixels away is still picked.
        double bestDistance = tolerance;
        for (int i = 0; i < points.size(); i++) {
            if (skip != null && skip.contains(i)) {
                continue;
            }
            java.awt.geom.Point2D screen = canvas.toScreen(points.get(i));
            // Points the canvas can't place on screen are ignored.
            if (screen == null) {
                continue;
            }
            double d = screen.distance(x, y);
            // With <=, a later point at the same distance wins a tie when closest is set.
            if (d <= bestDistance) {
                best = i;
                bestDistance = d;
                if (!closest) {
                    // Without closest, the first point in reach is returned, even if a later one
                    // is nearer.
                    break;
                }
            }
        }
        return best;
    }

    /**
     * @return the index of the edge (from point i to point i+1, the last closing the shape) nearest the mouse
     *     position within {@code tolerance} pixels, or -1
     */
    public static int pickEdge(int x, int y, List<? extends Tuple3d> points, List<Integer> skip, Canvas canvas,
            double tolerance) {
        int best = -1;
        double bestDistance = tolerance;
        for (int i = 0; i < points.size(); i++) {
            // A skipped index drops the edge that starts at it, not the one that ends there.
            if (skip != null && skip.contains(i)) {
                continue;
            }
            java.awt.geom.Point2D a = canvas.toScreen(points.get(i));
            // The modulo closes the shape: with 4 points, edge 3 runs from point 3 back to point
            // 0; an empty list never gets here.
            java.awt.geom.Point2D b = canvas.toScreen(points.get((i + 1) % points.size()));
            if (a == null || b == null) {
                continue;
            }
            // This is the distance to the segment itself, not to the infinite line through it.
            double d = java.awt.geom.Line2D.ptSegDist(a.getX(), a.getY(), b.getX(), b.getY(), x, y);
            if (d <= bestDistance) {
                best = i;
                bestDistance = d;
            }
        }
        return best;
    }

    /** @return the index of the point nearest the mouse within {@code tolerance} pixels and its distance, or null */
    public static javafx.util.Pair<Integer, Double> pickNearest(int x, int y, List<? extends Tuple3d> points,
            List<Integer> skip, Canvas canvas, double tolerance) {
        int i = pickVertex(x, y, points, skip, true, canvas, tolerance);
        if (i < 0) {
            return null;
        }
        // The distance is worked out again from the canvas, giving the same value pickVertex
        // compared.
        return new javafx.util.Pair<>(i, canvas.toScreen(points.get(i)).distance(x, y));
    }

    /** @return the index of the point nearest (x, y) within {@code tolerance} pixels, or -1 ({@link #pickVertex}) */
    public static int nearest(int x, int y, List<? extends Tuple3d> points, List<Integer> skip, Canvas canvas,
            double tolerance) {
        return pickVertex(x, y, points, skip, true, canvas, tolerance);
    }

    /**
     * @return the distance in pixels from (x, y) to where the point (px, py, pz) is seen in the canvas, or
     *     infinity when it is not seen or is further than {@code tolerance} pixels
     */
    public static double distanceTo(int x, int y, double px, double py, double pz, Canvas canvas, double tolerance) {
        java.awt.geom.Point2D screen = canvas.toScreen(new org.jogamp.vecmath.Point3d(px, py, pz));
        double d = screen != null ? screen.distance(x, y) : Double.POSITIVE_INFINITY;
        // A distance exactly at tolerance is kept; anything beyond becomes infinity, so a minimum
        // over several points ignores it.
        return d <= tolerance ? d : Double.POSITIVE_INFINITY;
    }
}
