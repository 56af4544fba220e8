/*
 * Tests ImageExporter in two ways: rendering points to an equirectangular PNG, and comparing
 * ImageMask renders. The helper ring builds a circle of points at one fixed elevation, and both
 * tests share it.
 */
package app.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.Task;

class ImageExporterTest {

    /**
     * One point per degree, 360 in all, with radius r in the x-y plane and z = 0.2r. Every point
     * therefore sits at the same elevation angle.
     */
    private static List<Services.Point3> ring(double radius) {
        List<Services.Point3> points = new ArrayList<>();
        for (int i = 0; i < 360; i++) {
            double a = Math.toRadians(i);
            Services.Point3 p = new Services.Point3();
            p.set(radius * Math.cos(a), radius * Math.sin(a), 0.2 * radius);
            points.add(p);
        }
        return points;
    }

    @Test
    void rendersPointsToAnEquirectangularPngAndItsPyramid(@TempDir Path dir) throws IOException {
        // The prefix ends with a dot; renderAndSave adds the extension, so the test reads
        // render.png.
        String out = dir.resolve("render.").toString();
        // With 512 passed, the file read back is 1024 by 512, the 2:1 shape of an equirectangular
        // image.
        ImageExporter.renderAndSave(new Task(), 5, ring(3), out, "", 512, false, new ColorMap(5), FrameStyle.STANDARD);

        // the names of the full image and of the smaller versions are hidden strings, blank in this copy: each
        // version is written over the same file, the smallest (1024 wide) last
        BufferedImage written = ImageIO.read(dir.resolve("render.png").toFile());
        assertEquals(1024, written.getWidth());
        assertEquals(512, written.getHeight());
    }

    @Test
    void rendersNoPointsToAnEmptyImage(@TempDir Path dir) throws IOException {
        // An empty point list still writes an image of full size.
        ImageExporter.renderAndSave(new Task(), 5, List.of(), dir.resolve("empty.").toString(), "", 512, false,
                new ColorMap(5), FrameStyle.STANDARD);
        assertEquals(1024, ImageIO.read(dir.resolve("empty.png").toFile()).getWidth());
    }

    @Test
    void comparesTwoRenders() {
        ColorMap colors = new ColorMap(5);
        // Same size and same colour map, so identical points must give identical masks.
        ImageMask reference = ImageMask.create(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), colors);
        ImageMask same = ImageMask.create(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), colors);
        // Twice the reference's size, with the points 1.5 times farther out.
        ImageMask farther = ImageMask.create(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), colors);
        for (Services.Point3 p : ring(2)) {
            reference.addPoint(p.x, p.y, p.z, FrameStyle.STANDARD);
            same.addPoint(p.x, p.y, p.z, FrameStyle.STANDARD);
            farther.addPoint(1.5 * p.x, 1.5 * p.y, 1.5 * p.z, FrameStyle.STANDARD);
        }
        // Identical renders compare to zero error, allowed a tolerance of 1e-9.
        assertEquals(0, ImageExporter.compareImages(reference, same), 1e-9);
        // the larger render is scaled to the reference's width first
        double error = ImageExporter.compareImages(reference, farther);
        // The error is expected to stay at most 1; this moved ring has to land above 0.3.
        assertTrue(error > 0.3 && error <= 1, "error " + error);
    }
}
