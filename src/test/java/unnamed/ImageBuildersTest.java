/*
 * Checks that a BaseImageFactory builder gives one picture in three forms: an OpenCV Mat, an AWT
 * BufferedImage and a Java 3D ImageComponent2D. Solid, two-colour and recoloured builders are each
 * checked for size and sampled at corner pixels.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.jogamp.java3d.ImageComponent2D;
import org.junit.jupiter.api.Test;
import org.opencv.core.Mat;

class ImageBuildersTest {

    @Test
    void solidImageComesAsMatBufferedImageAndJava3dImage() {
        // Width comes first, so 4 by 2 gives a Mat of 2 rows and 4 columns. The last pixel is at
        // row 1, column 3 in the Mat but at (3, 1) in getRGB.
        ImageBuilder red = BaseImageFactory.create(4, 2, Services.Color3f.fromColor(Color.RED));
        Mat mat = red.toMat();
        assertEquals(2, mat.rows());
        assertEquals(4, mat.cols());
        // OpenCV keeps channels in BGR order, so red is at index 2; the 0.5 delta covers the value
        // being read back as a double.
        assertEquals(255, mat.get(1, 3)[2], 0.5, "OpenCV keeps red third");
        BufferedImage image = red.toBufferedImage();
        assertEquals(Color.RED.getRGB(), image.getRGB(3, 1));
        // No colour is passed here; the pixel check below expects blue.
        ImageComponent2D component = BaseImageFactory.create(3, 5).toImageComponent();
        assertEquals(3, component.getWidth());
        assertEquals(Color.BLUE.getRGB(), component.getImage().getRGB(0, 0), "the default colour");
    }

    @Test
    void dualImageAndRecolouredCopyKeepTheSize() {
        // Green is passed first and white second. The test expects the first colour at the
        // top-left and the second at the bottom-right, and leaves the split between them
        // unchecked.
        BufferedImage dual = BaseImageFactory.createDual(4, 2, Services.Color3f.fromColor(Color.GREEN),
                Services.Color3f.fromColor(Color.WHITE)).toBufferedImage();
        assertEquals(Color.GREEN.getRGB(), dual.getRGB(0, 0));
        assertEquals(Color.WHITE.getRGB(), dual.getRGB(3, 1));
        // withColor keeps the 6 by 3 size in the new colour, so the far corner (5, 2) reads black.
        BufferedImage copy = BaseImageFactory.create(6, 3).withColor(Services.Color3f.fromColor(Color.BLACK)).toBufferedImage();
        assertEquals(6, copy.getWidth());
        assertEquals(Color.BLACK.getRGB(), copy.getRGB(5, 2));
    }
}
