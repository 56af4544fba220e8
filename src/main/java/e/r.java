package e;

/**
 * A 4x4 float matrix under the short name some files use for it: a {@link geometry.Matrix4}.
 */
public class r extends geometry.Matrix4 {

    private static final long serialVersionUID = 1L;

    public r() {
        super();
    }

    public r(org.jogamp.vecmath.Matrix4f m) {
        super(m);
    }

    public r(org.jogamp.vecmath.Matrix4d m) {
        super(m);
    }
}
