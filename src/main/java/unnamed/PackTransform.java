package unnamed;

import geometry.Vector3;
import geometry.Vector3d;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

/**
 * Carries points and directions from one package's frame into another's, through the world.
 */
public final class PackTransform {

    private PackTransform() {
    }

    /** @return the direction {@code v}, given in {@code from}, as seen in {@code to} */
    public static Vector3d convert(Tuple3d v, PackageBase from, PackageBase to) {
        // The input is copied, so v is never changed. A Vector3d is a direction, so
        // Matrix4d.transform leaves out the translation.
        Vector3d result = new Vector3d(v);
        Matrix4d m = between(from, to);
        if (m != null) {
            m.transform(result);
        }
        return result;
    }

    /** @return the point {@code p}, given in {@code from}, as seen in {@code to} */
    public static Vector3 convertPoint(Tuple3d p, PackageBase from, PackageBase to) {
        // A Point3d picks up the translation, unlike the direction in convert.
        Point3d result = new Point3d(p);
        Matrix4d m = between(from, to);
        if (m != null) {
            m.transform(result);
        }
        return new Vector3(result);
    }

    /**
     * This maps from's frame to the world, then the world to to's frame (to's inverse times from's
     * forward transform). It returns null when either package is missing or both are the same
     * package, so the callers return the input as it was.
     */
    private static Matrix4d between(PackageBase from, PackageBase to) {
        if (from == null || to == null || from == to) {
            return null;
        }
        Matrix4d m = new Matrix4d(to.getTransform(true));
        m.mul(from.getTransform(false));
        return m;
    }
}
