/*
 * Packs tiles into page images with TileLayout and checks which page each tile goes on, the page
 * size, the pixels of the rendered PNG, the page file name, and how a tile wider than TILE_SIZE is
 * handled. Each tile is filled with one solid colour, so any pixel inside it has a known colour.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.GridSize;

class TileLayoutTest {

    /**
     * Builds a tile w by h filled with one colour.
     */
    private static Tile tile(int w, int h, Color color) throws ReflectiveOperationException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        // the program makes blank tiles only (Tile.blank): an image tile is made by the constructor that one calls
        java.lang.reflect.Constructor<Tile> make = Tile.class.getDeclaredConstructor(BufferedImage.class, int.class,
                int.class);
        make.setAccessible(true);
        // The image goes in together with its own width and height.
        return make.newInstance(image, w, h);
    }

    @Test
    void tilesArePackedIntoPagesAndRenderedToPng(@TempDir Path dir) throws Exception {
        Tile red = tile(30, 20, Color.RED);
        Tile green = tile(10, 40, Color.GREEN);
        TileLayout layout = new TileLayout(List.of(red, green), dir);

        // A 30 by 20 tile and a 10 by 40 tile share one page.
        assertEquals(layout.getImage(red).getPath(), layout.getImage(green).getPath(), "both on one page");
        GridSize page = layout.getOffset(red);
        // 40 by 40 is as wide as both tiles side by side (30 + 10) and as high as the taller one
        // (40).
        assertEquals(new GridSize(40, 40), page);

        layout.render(1, 1);
        BufferedImage png = ImageIO.read(layout.getImage(red).getPath().toFile());
        assertEquals(40, png.getWidth());
        // (29, 19) from red's offset is its bottom-right pixel, and (0, 39) from green's offset is
        // its bottom-left pixel.
        assertEquals(Color.RED.getRGB(), png.getRGB(red.getOffset().x + 29, red.getOffset().y + 19));
        assertEquals(Color.GREEN.getRGB(), png.getRGB(green.getOffset().x, green.getOffset().y + 39));
    }

    @Test
    void pagesAreNamedAsPngFiles(@TempDir Path dir) throws Exception {
        Tile tile = tile(5, 5, Color.BLUE);
        // A layout with a single tile names its page file with a name ending in 0.png.
        assertTrue(new TileLayout(List.of(tile), dir).getImage(tile).getPath().toString().endsWith("0.png"));
    }

    @Test
    void anOversizedTileGetsAPageOfItsOwn(@TempDir Path dir) throws Exception {
        Tile small = tile(5, 5, Color.BLUE);
        // One pixel wider than TILE_SIZE.
        Tile wide = tile(TileLayout.TILE_SIZE + 1, 1, Color.WHITE);
        TileLayout layout = new TileLayout(List.of(small, wide), dir);

        assertNotEquals(layout.getImage(small).getPath(), layout.getImage(wide).getPath());
        // The oversized tile's page is exactly its own size.
        assertEquals(new GridSize(TileLayout.TILE_SIZE + 1, 1), layout.getOffset(wide));
        assertTrue(Files.isDirectory(dir));
    }
}
