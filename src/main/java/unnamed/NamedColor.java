package unnamed;

import java.awt.Color;

/** A colour of a {@link ColorPalette} under its name. */
public class NamedColor {

    private final String name;
    private final Color color;

    public NamedColor(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }

    /** @return the colour (as {@link #getColor}) */
    public Color getValue() {
        // Returns the same field as getColor, so both accessors always give one colour.
        return color;
    }
}
