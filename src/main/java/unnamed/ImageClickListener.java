/*
 * Maps a click on an image panel back to image pixels and moves the dialog's overlay to that
 * point. A click is ignored when the dialog has no overlay, when the source is not an ImagePanel,
 * or when the point falls outside the image.
 */
package unnamed;

import geometry.Point2;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/** A click on the preview of a {@link ScanImportDialog} moves its cross to the image point clicked. */
public class ImageClickListener extends MouseAdapter {

    private final ScanImportDialog dialog;
    private final BufferedImage image;

    public ImageClickListener(ScanImportDialog dialog, BufferedImage image) {
        this.dialog = dialog;
        this.image = image;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (dialog.overlay == null || !(e.getSource() instanceof ImagePanel)) {
            return;
        }
        ImagePanel panel = (ImagePanel) e.getSource();
        try {
            Point2D p = panel.getImageTransform().inverseTransform(e.getPoint(), null);
            // The bounds are half-open: for an image 100 pixels wide, x is accepted from 0 up to
            // 99.99 but not at 100.
            if (p.getX() >= 0 && p.getY() >= 0 && p.getX() < image.getWidth() && p.getY() < image.getHeight()) {
                dialog.overlay.setPosition(new Point2((float) p.getX(), (float) p.getY()));
                panel.repaint();
            }
        } catch (NoninvertibleTransformException ex) {
            // A transform that can't be inverted is only logged at debug level, and the overlay
            // stays where it was.
            Log.logger.debug(ex.getMessage());
        }
    }
}
