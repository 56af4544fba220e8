package unnamed;

/** A rectangle to place on a page by {@link TilePacker}, carrying what it stands for. */
public class TileCell {

    /**
     * x and y are mutable because TilePacker overwrites them with the cell's place on the page.
     */
    int x;
    int y;
    final int width;
    final int height;
    final Object tile;

    public TileCell(int x, int y, int width, int height, Object tile) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.tile = tile;
    }
}
