package Services;

/**
 * The local or global transform of a scene object as a float matrix, under the name some files use for it: a
 * {@link geometry.Matrix4}.
 */
public class Transform2 extends geometry.Matrix4 {

    private static final long serialVersionUID = 1L;

    /**
     * Wraps a float 4x4 matrix: the local or global transform of an object.
     */
    public Transform2(org.jogamp.vecmath.Matrix4f m) {
        super(m);
    }
}
