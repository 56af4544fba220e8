package Services;

/**
 * An RGB colour under the name some files use for it: a {@link geometry.Color3f}.
 */
public class Color3f extends geometry.Color3f {

    private static final long serialVersionUID = 1L;

    public Color3f(java.awt.Color color) {
        super(color);
    }

    /**
     * Factory form of the constructor; each call builds a new colour.
     */
    public static Color3f fromColor(java.awt.Color color) {
        return new Color3f(color);
    }
}
