/*
 * Tests Page. A page given an image takes that image's pixel size and maps pixels to ground points
 * and back. A page with neither a project nor an image keeps its default size, and a copied page
 * keeps its group and both scales.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Services.AngleRange;
import Services.Vector3;

class PageTest {

    @Test
    void aReferencedImagePageTakesItsSizeAndMapsPixelsToTheGround(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("plan.png");
        ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
        Model project = new Model("project");
        Page page = new Page();
        page.setPathAndRefresh(file, project, true);

        assertTrue(page.needsConversion(), "a new page is unconverted");
        // For the 2000 by 1000 image, the far corner pixel maps to -200, -100. The ground point
        // -100, -50 maps to pixel 999.5, 499.5, the image's centre.
        Vector3 corner = page.mapPoint(1999, 999);
        assertEquals(-200, corner.x, 1e-3, "10 pixels a millimetre");
        assertEquals(-100, corner.z, 1e-3);
        AngleRange pixel = page.mapToDevice(new Vector3(-100, 0, -50));
        assertEquals(999.5, pixel.x, 1e-3);
        assertEquals(499.5, pixel.y, 1e-3);

        // The thumbnail is scaled to 1024 wide and keeps the 2:1 ratio at 512 high.
        BufferedImage shown = Page.loadThumbnail(file);
        assertEquals(1024, shown.getWidth());
        assertEquals(512, shown.getHeight());
    }

    @Test
    void aPageWithoutProjectOrImageKeepsItsDefaultSize() {
        Page page = new Page();
        // Without an image, loadSizeFromImage returns false and the default size stays, so pixel
        // 511 maps to -51.2.
        assertEquals(false, page.loadSizeFromImage(null));
        assertEquals(-51.2, page.mapPoint(511, 511).x, 1e-3);
    }

    @Test
    void aCopiedPageKeepsItsGroupAndScale() {
        Page page = new Page();
        page.setGroup("walls");
        Page copy = new Page(page);
        assertEquals("walls", copy.getGroup());
        assertEquals(page.getBaseScale(), copy.getBaseScale(), 1e-9);
        assertEquals(page.getForwardScale(), copy.getForwardScale(), 1e-9);
    }
}
