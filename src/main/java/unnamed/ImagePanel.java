package unnamed;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** Shows an image scaled to fit the panel and centred, or a text while it has none. */
public class ImagePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private transient BufferedImage image;
    private final String emptyText;

    /**
     * @param image the image shown, or null
     * @param name the name of the panel
     * @param emptyText the text shown while there is no image
     */
    public ImagePanel(BufferedImage image, String name, String emptyText) {
        this.image = image;
        // A null text becomes "", so painting always has a string to measure and draw.
        this.emptyText = emptyText == null ? "" : emptyText;
        setName(name);
    }

    public ImagePanel(BufferedImage image, String name, String emptyText, Color background) {
        this(image, name, emptyText);
        setBackground(background);
    }

    private final java.util.List<ImageOverlay> layers = new java.util.ArrayList<>();

    /**
     * Adds a layer drawn over the image, in the image's pixels.
     *
     * @param index   its place among the layers
     * @param repaint whether the panel is drawn again
     */
    public void addLayer(int index, ImageOverlay layer, boolean repaint) {
        // An index past the end appends, but a negative one still throws
        // IndexOutOfBoundsException.
        layers.add(Math.min(index, layers.size()), layer);
        if (repaint) {
            repaint();
        }
    }

    /** Removes the layers. */
    public void clear() {
        layers.clear();
        repaint();
    }

    /** @param image the image shown, or null for none */
    public void setImage(BufferedImage image) {
        this.image = image;
        repaint();
    }

    /** @return the transform from the image's pixels to the panel's: the image fitted and centred in the insets */
    protected AffineTransform getImageTransform() {
        AffineTransform t = new AffineTransform();
        if (image == null) {
            return t;
        }
        java.awt.Insets in = getInsets();
        double w = getWidth() - in.left - in.right;
        double h = getHeight() - in.top - in.bottom;
        // The smaller ratio fits the whole image. A 800 x 400 panel and a 4000 x 1000 image give
        // min(0.2, 0.4) = 0.2, so the image is drawn 800 x 200 at offset (0, 100). The floor keeps
        // the transform invertible when the panel has no room.
        double scale = Math.max(0.0001, Math.min(w / image.getWidth(), h / image.getHeight()));
        t.translate(in.left + (w - scale * image.getWidth()) / 2, in.top + (h - scale * image.getHeight()) / 2);
        t.scale(scale, scale);
        return t;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Works on a copy, so the hint and transform set here stay out of the rest of the
        // painting; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        if (image != null) {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.drawImage(image, getImageTransform(), null);
            // Set after the image is drawn, so the layers paint in image pixels, lined up with the
            // drawn image.
            g2.transform(getImageTransform());
            for (ImageOverlay layer : layers) {
                layer.paint(g2);
            }
        } else {
            FontMetrics fm = g2.getFontMetrics();
            // Centred across; y is the text's baseline at half the height.
            g2.drawString(emptyText, (getWidth() - fm.stringWidth(emptyText)) / 2, getHeight() / 2);
        }
        g2.dispose();
    }
}
