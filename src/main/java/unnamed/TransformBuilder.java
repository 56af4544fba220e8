package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/**
 * Makes the transform the transform window applies to an object.
 */
final class TransformBuilder {

    private TransformBuilder() {
    }

    /**
     * @return the transform that stretches (sx, sy, sz) and turns by {@code rotation} radians about the vertical
     *         axis through (ox, oy, oz), then moves by the offset (tx, ty, tz) plus the base translation (bx, by, bz)
     */
    static geometry.Transform build(double tx, double ty, double tz, double rotation, double ox, double oy, double oz,
            double bx, double by, double bz, double sx, double sy, double sz) {
        geometry.Transform result = new geometry.Transform();
        // Adding the origin here pairs with the shift by minus the origin at the end, so
        // stretching and turning happen about (ox, oy, oz).
        result.setTranslation(new Vector3d(tx + bx + ox, ty + by + oy, tz + bz + oz));
        Matrix4d turn = new Matrix4d();
        turn.rotY(rotation);
        // Each mul multiplies on the right, so the factors act on a point in reverse order: minus
        // origin, stretch, turn, then translation.
        result.mul(turn);
        Matrix4d stretch = new Matrix4d();
        stretch.setIdentity();
        stretch.m00 = sx;
        stretch.m11 = sy;
        stretch.m22 = sz;
        // Example: no turn, scale 2 and origin (1,0,0) take (2,0,0) to (3,0,0) before the offsets.
        result.mul(stretch);
        Matrix4d back = new Matrix4d();
        back.setIdentity();
        back.setTranslation(new Vector3d(-ox, -oy, -oz));
        result.mul(back);
        return result;
    }
}
