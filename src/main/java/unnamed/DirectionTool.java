package unnamed;

import geometry.Vector3f;

import org.jogamp.vecmath.Vector3d;

/**
 * Picks three points of a plane: its result is the plane's normal (a {@link Vector3f}).
 */
public class DirectionTool extends PickTool {

    public DirectionTool() {
        // Three points fix the plane.
        super(3);
    }

    @Override
    public Object getResult() {
        // The result is null until all three points are picked.
        if (!isDone()) {
            return null;
        }
        Vector3d u = new Vector3d(getPoint(1));
        u.sub(getPoint(0));
        Vector3d v = new Vector3d(getPoint(2));
        v.sub(getPoint(0));
        Vector3d normal = new Vector3d();
        // The normal is (p1−p0)×(p2−p0) and is not normalized. Its sign follows the pick order,
        // and collinear points give a zero vector.
        normal.cross(u, v);
        return new Vector3f(new org.jogamp.vecmath.Vector3f(normal));
    }
}
