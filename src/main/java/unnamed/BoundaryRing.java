/*
 * Fits a circle to the given plane points, using their mean as the centre when the fit returns
 * null, then picks the points nearest to and farthest from that centre. Each getter gives one end
 * of a diameter: the start is the chosen point and the end is that point mirrored through the
 * centre.
 */
package unnamed;

import geometry.AngleRange;
import geometry.PlanePoint;
import geometry.Point2;

import java.util.List;

/**
 * The ring of plane points around an empty region (a section through a pipe): the circle fitted to them, and the
 * diameters through its nearest and farthest points.
 */
public class BoundaryRing {

    private final Point2 center;
    private final PlanePoint nearest;
    private final PlanePoint farthest;

    public BoundaryRing(List<PlanePoint> points) {
        double[] xs = new double[points.size()];
        double[] ys = new double[points.size()];
        double sx = 0;
        double sy = 0;
        for (int i = 0; i < points.size(); i++) {
            xs[i] = points.get(i).getX();
            ys[i] = points.get(i).getY();
            sx += xs[i];
            sy += ys[i];
        }
        double[] circle = SliceFit.fitCircle(xs, ys, points.size());
        // A null fit falls back to the centroid of the points.
        center = circle != null ? new Point2((float) circle[0], (float) circle[1])
                : new Point2((float) (sx / points.size()), (float) (sy / points.size()));
        PlanePoint near = null;
        PlanePoint far = null;
        for (PlanePoint p : points) {
            // Strict comparisons keep the first point on ties; with an empty list nearest and
            // farthest stay null.
            if (near == null || distance(p) < distance(near)) {
                near = p;
            }
            if (far == null || distance(p) > distance(far)) {
                far = p;
            }
        }
        nearest = near;
        farthest = far;
    }

    private double distance(PlanePoint p) {
        return Math.hypot(p.getX() - center.x, p.getY() - center.y);
    }

    public Point2 getCenter() {
        return center;
    }

    public AngleRange getInnerStart() {
        return new AngleRange(nearest.getX(), nearest.getY());
    }

    public AngleRange getInnerEnd() {
        // The point is mirrored through the centre: centre (1, 1) and nearest (3, 1) give (-1, 1).
        return new AngleRange(2.0 * center.x - nearest.getX(), 2.0 * center.y - nearest.getY());
    }

    public AngleRange getOuterStart() {
        return new AngleRange(farthest.getX(), farthest.getY());
    }

    public AngleRange getOuterEnd() {
        return new AngleRange(2.0 * center.x - farthest.getX(), 2.0 * center.y - farthest.getY());
    }
}
