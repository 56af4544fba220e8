package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Packs rectangles onto a page in shelves (rows), tallest first. */
public final class TilePacker {

    private TilePacker() {
    }

    /**
     * Places as many cells as fit on a page of {@code width} x {@code height}, setting their positions.
     * A cell no larger than the page always fits on an empty page.
     */
    public static TilePack pack(List<TileCell> cells, int width, int height) {
        List<TileCell> sorted = new ArrayList<>(cells);
        // Tallest first, so the first cell of each shelf sets that shelf's height.
        sorted.sort(Comparator.comparingInt((TileCell c) -> c.height).reversed());
        List<TileCell> placed = new ArrayList<>();
        List<TileCell> remaining = new ArrayList<>();
        int x = 0, y = 0, shelfHeight = 0;
        for (TileCell cell : sorted) {
            // A cell that would overflow the row opens a new shelf below the tallest cell so far.
            if (x + cell.width > width) {
                y += shelfHeight;
                x = 0;
                shelfHeight = 0;
            }
            // A cell wider than the page, or too tall for the space left, waits for a later page.
            // Smaller cells after it may still fit here.
            if (cell.width > width || y + cell.height > height) {
                remaining.add(cell);
                continue;
            }
            cell.x = x;
            cell.y = y;
            placed.add(cell);
            x += cell.width;
            shelfHeight = Math.max(shelfHeight, cell.height);
        }
        return new TilePack(placed, remaining);
    }
}
