package unnamed;

import java.util.List;

/** One page packed by {@link TilePacker}: the cells placed on it and the cells left for later pages. */
public class TilePack {

    final List<TileCell> tiles;
    final List<TileCell> remaining;

    /**
     * The lists are stored as given; cells in remaining keep their earlier positions.
     */
    TilePack(List<TileCell> tiles, List<TileCell> remaining) {
        this.tiles = tiles;
        this.remaining = remaining;
    }
}
