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
    /**
     * @param url where the image is (null gives null)
     * @return the image read, or null when there is none or it can't be read
     */
    public static java.awt.image.BufferedImage readImage(java.net.URL url) {
        if (url == null) {
            return null;
        }
        try {
            return javax.imageio.ImageIO.read(url);
        } catch (java.io.IOException e) {
            Log.logger.warn("The image " + url + " can't be read: " + e.getMessage());
            return null;
        }
    }
}
