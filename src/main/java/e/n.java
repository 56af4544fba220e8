package e;

/**
 * A colour under the short name some files use for it: a {@link geometry.Color3f}.
 */
public class n extends geometry.Color3f {

    private static final long serialVersionUID = 1L;

    public n(float r, float g, float b) {
        super(r, g, b);
    }

    public n(java.awt.Color color) {
        super(color);
    }
}
