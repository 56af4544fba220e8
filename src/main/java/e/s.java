package e;

/**
 * A 4x4 float matrix under the short name some files use for it: a {@link geometry.Matrix4}.
 */
public class s extends geometry.Matrix4 {

    private static final long serialVersionUID = 1L;

    public s() {
        super();
    }

    public s(org.jogamp.vecmath.Matrix4f m) {
        super(m);
    }

    public s(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }
}
