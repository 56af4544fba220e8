package geometry;

/**
 * An RGB colour of the scene as a vector of three floats from 0 to 1 (a vecmath {@link org.jogamp.vecmath.Color3f}),
 * as the Java3D materials and colouring attributes take it.
 */
public class ColorVector extends org.jogamp.vecmath.Color3f {

    private static final long serialVersionUID = 1L;

    public ColorVector() {
        super();
    }

    public ColorVector(float r, float g, float b) {
        super(r, g, b);
    }

    /**
     * @param color an AWT colour (its alpha is not kept)
     */
    public ColorVector(java.awt.Color color) {
        // Each channel is scaled from 0 to 255 down to 0 to 1, so 51 becomes 0.2; the alpha is
        // dropped.
        super(color.getRed() / 255.0f, color.getGreen() / 255.0f, color.getBlue() / 255.0f);
    }
}
