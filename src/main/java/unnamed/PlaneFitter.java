package unnamed;

import geometry.Vector3d;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;

/**
 * Fits a frame to a set of points: its origin at their centroid, its axis along the line they spread along most.
 */
public final class PlaneFitter {

    private PlaneFitter() {
    }

    /** @return the frame, its axis pointing from the first point towards the last; null for fewer than two points */
    public static Mesh fit(List<? extends Tuple3d> points) {
        if (points == null || points.size() < 2) {
            return null;
        }
        double[] c = centroid(points);
        // The direction of most spread is the covariance eigenvector with the largest eigenvalue,
        // hence least is false.
        Vector3d axis = dominant(covariance(points, c), false);
        Tuple3d first = points.get(0);
        Tuple3d last = points.get(points.size() - 1);
        // An eigenvector's sign is arbitrary; flipping it when it points against first-to-last
        // makes the axis follow the order of the points. When first and last coincide the dot is 0
        // and the sign stays as found.
        if (axis.dot(new Vector3d(last.x - first.x, last.y - first.y, last.z - first.z)) < 0) {
            axis.negate();
        }
        Mesh mesh = new Mesh();
        mesh.setOrigin(new Vector3d(c[0], c[1], c[2]));
        mesh.setAxis(axis, false);
        return mesh;
    }

    static double[] centroid(List<? extends Tuple3d> points) {
        double[] c = new double[3];
        for (Tuple3d p : points) {
            c[0] += p.x;
            c[1] += p.y;
            c[2] += p.z;
        }
        for (int i = 0; i < 3; i++) {
            // The list must not be empty: for no points this divides 0 by 0 and gives NaN.
            c[i] /= points.size();
        }
        return c;
    }

    static double[][] covariance(List<? extends Tuple3d> points, double[] c) {
        double[][] m = new double[3][3];
        for (Tuple3d p : points) {
            double[] d = {p.x - c[0], p.y - c[1], p.z - c[2]};
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // The sum is not divided by the number of points; scaling a matrix leaves its
                    // eigenvectors unchanged.
                    m[i][j] += d[i] * d[j];
                }
            }
        }
        return m;
    }

    /**
     * @param least whether the direction of least spread is wanted (otherwise the one of most spread)
     * @return a unit eigenvector of the symmetric matrix {@code m}, by power iteration
     */
    static Vector3d dominant(double[][] m, boolean least) {
        double[][] a = m;
        if (least) {
            // The eigenvalues of a covariance are at least 0 and add up to the trace, so trace
            // minus m reverses their order. For eigenvalues 5, 2 and 1 the trace is 8 and they
            // become 3, 6 and 7, and the largest, 7, belongs to the former least.
            double shift = m[0][0] + m[1][1] + m[2][2];
            a = new double[3][3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    a[i][j] = (i == j ? shift : 0.0) - m[i][j];
                }
            }
        }
        // Power iteration finds the largest eigenvalue's vector only if the start has some
        // component along it.
        Vector3d v = new Vector3d(0.577, 0.5771, 0.5772);
        // There is no convergence test; the loop always stops after at most 200 steps.
        for (int k = 0; k < 200; k++) {
            Vector3d w = new Vector3d(a[0][0] * v.x + a[0][1] * v.y + a[0][2] * v.z,
                    a[1][0] * v.x + a[1][1] * v.y + a[1][2] * v.z,
                    a[2][0] * v.x + a[2][1] * v.y + a[2][2] * v.z);
            // A zero product (for example, all points equal give a zero matrix) stops the loop,
            // and v is returned as it stands.
            if (w.lengthSquared() == 0) {
                break;
            }
            w.normalize();
            v = w;
        }
        return v;
    }
}
