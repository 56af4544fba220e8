package unnamed;

import java.awt.Color;

import geometry.ColorVector;

/**
 * The named colours of the scene's palette ({@link AppearanceStyles}), each as an AWT colour and as the colour vector
 * the Java3D appearances take.
 */
public enum PaletteColor {
    COLOR_WHITE(Color.white),
    COLOR_RED(Color.red),
    COLOR_GREEN(Color.green),
    /**
     * Dark green is given by hand as RGB (0, 100, 0).
     */
    COLOR_DARK_GREEN(new Color(0, 100, 0)),
    COLOR_BLUE(Color.blue),
    COLOR_YELLOW(Color.yellow),
    COLOR_LIGHT_GRAY(Color.lightGray),
    COLOR_DARK_GRAY(Color.darkGray),
    COLOR_BLACK(Color.black);

    private final Color color;

    PaletteColor(Color color) {
        this.color = color;
    }

    /** @return the colour */
    public Color color() {
        // An AWT Color can't be changed, so the same one is handed out; vector() gives a fresh
        // copy instead.
        return color;
    }

    /** @return the colour as a vector (a new one each time: the callers may change it) */
    public ColorVector vector() {
        return new ColorVector(color);
    }
}
