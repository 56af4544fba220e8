package unnamed;

import geometry.Point2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/** A cross over an image ({@link ImagePanel}) marking a point of it, such as the centre of a panorama. */
public class ImageOverlay {

    private final BufferedImage image;
    private Point2 position;

    public ImageOverlay(BufferedImage image) {
        this.image = image;
    }

    /** @param position the point marked, in the image's pixels */
    public void setPosition(Point2 position) {
        this.position = position;
    }

    void paint(Graphics2D g) {
        // Nothing is drawn until a position is set.
        if (position == null) {
            return;
        }
        // The arms are 1/40 of the image's longer side: a 4000 x 2000 image gets 100-pixel arms
        // with a 12.5-pixel stroke, all in image pixels, as the panel transforms g first.
        float size = Math.max(image.getWidth(), image.getHeight()) / 40f;
        g.setColor(Color.RED);
        g.setStroke(new BasicStroke(size / 8));
        g.draw(new Line2D.Float(position.x - size, position.y, position.x + size, position.y));
        g.draw(new Line2D.Float(position.x, position.y - size, position.x, position.y + size));
    }
}
