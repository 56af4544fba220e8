package g;

import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * The icon of an overlay button: an image painted over the button's square.
 */
public class ToolIcon extends TexturePaint {

    public ToolIcon(BufferedImage image) {
        // The anchor rectangle is the whole image at the origin, so one tile covers the image
        // exactly.
        super(image, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()));
    }
}
