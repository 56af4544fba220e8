package Services;

/**
 * A rigid transform of the scene (4x4 doubles) under the name some files use for it: a {@link geometry.Transform}.
 */
public class Transform extends geometry.Transform {

    private static final long serialVersionUID = 1L;

    /** Creates the identity transform. */
    public Transform() {
        super();
    }

    /** Creates the transform of a double matrix (a pose). */
    public Transform(org.jogamp.vecmath.Matrix4d m) {
        super();
        set(m);
    }

    /** Creates the transform of a float matrix. */
    public Transform(org.jogamp.vecmath.Matrix4f m) {
        super();
        set(m);
    }

    /** Moves a point by this transform in place: rotation and scale, then the translation. */
    public void transform(Vector3 point) {
        // Copied into a Point3d so the point overload runs, which applies the translation as well
        // as the rotation.
        org.jogamp.vecmath.Point3d moved = new org.jogamp.vecmath.Point3d(point);
        transform(moved);
        // The result is written back, so the caller's object changes.
        point.set(moved);
    }
}
