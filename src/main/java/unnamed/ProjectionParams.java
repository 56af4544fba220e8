package unnamed;

import org.jogamp.vecmath.Tuple3d;

import geometry.Point3;
import geometry.Ray3;

/** A perspective projection: eye point, view direction, up direction, half angles of view, near and far. */
public class ProjectionParams {

    private final Point3 eye;
    private final Ray3 view;
    private final double halfAngleX;
    private final double halfAngleY;
    private final double near;
    private final double far;

    public ProjectionParams(Point3 eye, Tuple3d front, Tuple3d up, double halfAngleX, double halfAngleY,
            double near, double far) {
        // The frustum test uses view, built from eye, up and front; eye is only kept for getEye.
        this.eye = new Point3(eye);
        this.view = Offsetter.lookAt(eye, up, front);
        this.halfAngleX = halfAngleX;
        this.halfAngleY = halfAngleY;
        this.near = near;
        this.far = far;
    }

    public Point3 getEye() {
        return eye;
    }

    /** @return whether the scene point {@code p} is inside the view frustum */
    public boolean inView(Tuple3d p) {
        org.jogamp.vecmath.Point3d q = new org.jogamp.vecmath.Point3d(p);
        view.transform(q);
        // View space looks down negative z, so a point 5 units ahead has q.z = -5 and depth 5.
        double depth = -q.z;
        // atan2 gives the angle off the axis in radians: x = 1 at depth 1 is π/4, compared with
        // the half angle.
        return depth >= near && depth <= far
                && Math.abs(Math.atan2(q.x, depth)) <= halfAngleX
                && Math.abs(Math.atan2(q.y, depth)) <= halfAngleY;
    }
}
