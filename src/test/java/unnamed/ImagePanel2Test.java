/*
 * Paints a two-pixel image through ImagePanel2 into an 8 by 6 off-screen image and checks that it
 * is stretched over the whole panel. The panel is built and painted on the event thread via
 * Gui.onEdt.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImagePanel2Test {

    @Test
    void theImageIsPaintedToThePanelsSize() throws Exception {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, Color.RED.getRGB());
        image.setRGB(1, 0, Color.GREEN.getRGB());
        BufferedImage screen = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
        Gui.onEdt(() -> {
            ImagePanel2 panel = new ImagePanel2();
            panel.setSize(8, 6);
            panel.setImage(image);
            Graphics2D g = screen.createGraphics();
            panel.paint(g);
            g.dispose();
        });
        // Stretched from 2 by 1 to 8 by 6, the left half is red on every row and the right half
        // green, so opposite corners tell the two colours apart.
        assertEquals(Color.RED.getRGB(), screen.getRGB(0, 5));
        assertEquals(Color.GREEN.getRGB(), screen.getRGB(7, 0));
    }
}
