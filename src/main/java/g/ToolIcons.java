package g;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Log;

/**
 * Loads and binds the icons of overlay buttons.
 */
public final class ToolIcons {

    private ToolIcons() {
    }

    /**
     * Loads an icon, scaled to a square.
     *
     * @param file the icon's image file; a blank square when it can't be read
     * @param size the side of the square in pixels
     * @param owner what the icon is loaded for (unused)
     */
    public static ToolIcon load(Path file, int size, Object owner) {
        // A new ARGB image starts fully transparent, so a missing or unreadable file gives a blank
        // icon of the right size.
        BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        if (file != null && Files.isRegularFile(file)) {
            try {
                // ImageIO returns null when no reader knows the format; that too leaves the blank
                // square.
                BufferedImage image = ImageIO.read(file.toFile());
                if (image != null) {
                    java.awt.Graphics2D g = icon.createGraphics();
                    // The image is stretched to size by size whatever its aspect, and bilinear
                    // interpolation smooths the scaling.
                    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                    g.drawImage(image, 0, 0, size, size, null);
                    g.dispose();
                }
            } catch (IOException e) {
                // A read failure is only logged; the caller still gets the blank icon.
                Log.logger.warn("icon " + file + " not read: " + e.getMessage());
            }
        }
        return new ToolIcon(icon);
    }

    /** @return a paint that is {@code shown} while the condition holds, else {@code hidden} */
    public static Paint createIcon(Paint shown, Paint hidden, BooleanSupplier showing) {
        return new Paint() {
            // The condition is asked again on every paint, so the icon follows it without being
            // bound again.
            private Paint current() {
                return showing.getAsBoolean() ? shown : hidden;
            }

            @Override
            public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                    AffineTransform xform, RenderingHints hints) {
                return current().createContext(cm, deviceBounds, userBounds, xform, hints);
            }

            @Override
            public int getTransparency() {
                return current().getTransparency();
            }
        };
    }

    /** @param icon the icon the button shows */
    public static void setShownIcon(ToolButton button, Paint icon) {
        // Package access lets this set the field directly; no repaint is asked for here.
        button.icon = icon;
    }

    /** @param icon the icon the button shows under the mouse */
    public static void setHiddenIcon(ToolButton button, Paint icon) {
        // This is the icon ToolButton paints while the button is pressed.
        button.hoverIcon = icon;
    }

    public static void applyColor(Separator separator, Color color) {
        separator.color = color;
    }
}
