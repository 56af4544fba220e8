package app.image;

/**
 * The colour scale of a render ({@link unnamed.ColorMap}), as the image exporter uses it.
 */
public class ColorMap extends unnamed.ColorMap {

    public ColorMap(float range) {
        super(range);
    }

    /** @return whether the scale has translucent colours */
    public boolean hasAlpha() {
        // Always false: every colour of this scale is opaque.
        return false;
    }
}
