package geometry;

/**
 * An RGB colour with float components from 0 to 1 (a vecmath {@link org.jogamp.vecmath.Color3f}), as Java3D
 * materials take it.
 */
public class Color3f extends org.jogamp.vecmath.Color3f {

    private static final long serialVersionUID = 1L;

    public Color3f() {
        super();
    }

    public Color3f(float r, float g, float b) {
        super(r, g, b);
    }

    /**
     * @param color an AWT colour (its alpha is not kept)
     */
    public Color3f(java.awt.Color color) {
        // Each 0 to 255 channel is divided by 255, so 128 becomes about 0.502 and 255 becomes 1.
        super(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
    }
}
