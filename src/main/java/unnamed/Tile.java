package unnamed;

import geometry.GridSize;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** An image placed on a tile page of a {@link TileLayout}, at an offset set when the page is packed. */
public class Tile {

    private final BufferedImage image;
    private final int width;
    private final int height;
    private GridSize offset;

    private Tile(BufferedImage image, int width, int height) {
        this.image = image;
        this.width = width;
        this.height = height;
    }

    /** @return a tile of no size and no image */
    public static Tile blank() {
        // A blank tile has no image, so render returns null for it; its offset stays null until
        // setOffset is called.
        return new Tile(null, 0, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public GridSize getOffset() {
        return offset;
    }

    public void setOffset(int x, int y) {
        offset = new GridSize(x, y);
    }

    /** @return the image scaled by the ratios, null for a blank tile */
    public BufferedImage render(double wratio, double hratio) {
        // With both ratios at 1 the stored image itself is returned, not a copy.
        if (image == null || (wratio == 1 && hratio == 1))
            return image;
        // At least 1 pixel, since BufferedImage rejects a size of zero: width 3 at ratio 0.1
        // rounds to 0 and becomes 1.
        int w = Math.max(1, (int) Math.round(width * wratio));
        int h = Math.max(1, (int) Math.round(height * hratio));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return out;
    }
}
