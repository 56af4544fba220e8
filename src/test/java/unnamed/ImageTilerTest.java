/*
 * Runs the panorama tiler end to end on a 2048 by 1024 image written to disk. Through
 * ImageFiles.createImageWriter it checks the JPEG tiles, the thumbnail and the progress. Through
 * ImageTiler.render with no ImageItem it checks the properties file that registers a tile set.
 * Through convertAndSave it checks the move of a page into its list's loc_raw folder and the
 * refresh callback, and it covers the refusals for a missing task or a missing file.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageTilerTest {

    /** A 2:1 panorama, red on its left half and blue on its right half. */
    private static Path panorama(Path dir) throws Exception {
        // A 2048-wide image split at 1024 gives two 1024-wide halves, which the tests expect to
        // become one tile each.
        BufferedImage image = new BufferedImage(2048, 1024, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 1024, 1024);
        g.setColor(Color.BLUE);
        g.fillRect(1024, 0, 1024, 1024);
        g.dispose();
        Path file = dir.resolve("pano.png");
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    @Test
    void aPanoramaIsCutIntoJpgTilesAndAThumbnailWithProgress(@TempDir Path dir) throws Exception {
        ImageItem item = new ImageItem(panorama(dir));
        Task task = new Task();

        assertNotNull(ImageFiles.createImageWriter(item, task));

        Path out = dir.resolve("pano");
        // Tiles are named image_row_column inside a folder named after the image. Column 1 holds
        // the red left half and column 0 the blue right half, so column numbers run against the
        // image's x axis.
        BufferedImage left = ImageIO.read(out.resolve("pano_0_1.jpg").toFile());
        BufferedImage right = ImageIO.read(out.resolve("pano_0_0.jpg").toFile());
        assertEquals(1024, left.getWidth());
        assertTrue(new Color(left.getRGB(500, 500)).getRed() > 240, "the last column is the left of the image");
        assertTrue(new Color(right.getRGB(500, 500)).getBlue() > 240);
        // The thumbnail is read back 4096 pixels wide, twice the 2048 of the source.
        assertEquals(4096, ImageIO.read(out.resolve("pano_thumbnail.png").toFile()).getWidth());
        // The Task's progress stands at 100 once the writer is returned.
        assertEquals(100, task.getProgress());
    }

    @Test
    void withoutAnImageItemTheTileSetIsRegisteredInAFile(@TempDir Path dir) throws Exception {
        // Page index 3, the name hall and the type UHD go into the tile-set file, and render
        // answers true when it succeeds.
        assertTrue(new ImageTiler(3, "hall", ResultType.UHD, panorama(dir).toFile(), dir).render(new Task()));
        Properties set = new Properties();
        // The set is stored at dir/hall/hall, a file named like its folder, in the XML form of
        // Properties.
        try (InputStream in = Files.newInputStream(dir.resolve("hall").resolve("hall"))) {
            set.loadFromXML(in);
        }
        // Two tiles, one for each half; the page index and type come back as the strings of the
        // constructor arguments.
        assertEquals("2", set.getProperty("tileCount"));
        assertEquals("3", set.getProperty("pageIndex"));
        assertEquals("UHD", set.getProperty("type"));
    }

    @Test
    void theDeprecatedWriteImageFailsWithoutATask(@TempDir Path dir) throws Exception {
        // writeImage takes no Task and returns null here.
        assertNull(ImageFiles.writeImage(3, "hall", panorama(dir).toFile(), dir, "page"));
    }

    @Test
    void aPageElementIsConvertedIntoTheRawFolderOfItsList(@TempDir Path dir) throws Exception {
        PageElement page = new PageElement(panorama(dir));
        AtomicInteger refreshed = new AtomicInteger();
        // The refresh callback counts its calls, so the test can see the list refreshed exactly
        // once after one conversion.
        PageList pages = new PageList("pages", dir.resolve("project"), refreshed::incrementAndGet);

        assertTrue(ImageFiles.convertAndSave(page, pages, new Task()));

        // A converted page moves to LOC_RAW, and its tiles land under project/loc_raw/ followed by
        // the image's name.
        assertTrue(page.hasState(new PageState[] {PageState.LOC_RAW}));
        assertTrue(Files.exists(dir.resolve("project/loc_raw/pano/pano_0_0.jpg")));
        assertEquals(1, pages.getAccounts().size());
        assertEquals(1, refreshed.get());
    }

    @Test
    void aMissingImageIsRefusedBeforeConversion(@TempDir Path dir) {
        PageElement page = new PageElement(dir.resolve("gone.jpg"));
        PageList pages = new PageList("pages", dir, () -> { });

        // A page whose file doesn't exist is refused with false. No account is added to the list
        // and the page stays UNCONVERTED.
        assertFalse(ImageFiles.convertAndSave(page, pages, new Task()));
        assertTrue(pages.getAccounts().isEmpty());
        assertTrue(page.hasState(new PageState[] {PageState.UNCONVERTED}));
    }
}
