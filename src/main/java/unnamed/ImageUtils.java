package unnamed;

import java.awt.Color;

/**
 * Helpers for images and their pixels.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * @return the alpha (0 transparent to 255 opaque) of {@code color}
     */
    public static int alphaOf(Color color) {
        return color.getAlpha();
    }
}
