package unnamed;

import geometry.GridSize;

import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple2f;

/**
 * A grid of square cells over a plane, marking the cells points fall in. Cell ids run row by row from the origin
 * corner ({@code y * width + x}).
 */
public class OccupancyGrid {

    private final Tuple2f origin;
    private final int width;
    private final int height;
    private final double cell;
    /**
     * hits maps a cell id to the indices of the points that fell in it; cells holds the guards
     * that build makes from hits.
     */
    private final Map<Integer, List<Integer>> hits = new HashMap<>();
    private final Map<Integer, List<Guard>> cells = new HashMap<>();

    public OccupancyGrid(Tuple2f origin, int width, int height, double cell, boolean unused) {
        this.origin = origin;
        this.width = width;
        this.height = height;
        this.cell = cell;
    }

    /**
     * Marks the cells the points ({@link Tuple2f}s, by their place in the list) fall in.
     *
     * @param minCount the fewest points that mark a cell
     */
    public void addPoints(List<?> points, int minCount, Object filter, boolean strict, boolean clip) {
        for (int i = 0; i < points.size(); i++) {
            Tuple2f p = (Tuple2f) points.get(i);
            GridSize g = cellAt(p.x, p.y);
            // Points outside the grid are dropped. The bounds are checked before the id is made,
            // because an x out of range would land on another row's id.
            if (g.x >= 0 && g.y >= 0 && g.x < width && g.y < height) {
                hits.computeIfAbsent(g.y * width + g.x, k -> new ArrayList<>()).add(i);
            }
        }
        // Cells below minCount are dropped together with their point lists, so a later call counts
        // those cells again from zero.
        hits.values().removeIf(l -> l.size() < minCount);
    }

    /** Makes the cells' guards from the points marked. */
    public void build() {
        // Rebuilt from scratch: each marked cell gets one guard over its point indices.
        cells.clear();
        for (Map.Entry<Integer, List<Integer>> e : hits.entrySet()) {
            List<Guard> guards = new ArrayList<>();
            guards.add(new Guard(e.getValue()));
            cells.put(e.getKey(), guards);
        }
    }

    /** @return the cell of the plane point (x, y) */
    public GridSize cellAt(double x, double y) {
        // floor rather than a cast, so points just left of or below the origin get -1, not 0. With
        // origin 0 and cell 0.5, x = 1.2 gives column 2 and x = -0.1 gives -1.
        return new GridSize((int) Math.floor((x - origin.x) / cell), (int) Math.floor((y - origin.y) / cell));
    }

    /**
     * Fills the empty cells reached from the cell (x, y) (or, when it is marked, from the nearest empty cell within
     * rx, ry of it) and lists the marked cells that border them: the ring of points around that empty region.
     */
    public List<Integer> regionAt(int x, int y, int rx, int ry) {
        int startId = -1;
        // Searches squares of growing size, scanned row by row, and takes the first unmarked cell
        // found as the start. rx and ry cap the reach on each axis.
        for (int r = 0; r <= Math.max(rx, ry) && startId < 0; r++) {
            for (int dy = -Math.min(r, ry); dy <= Math.min(r, ry) && startId < 0; dy++) {
                for (int dx = -Math.min(r, rx); dx <= Math.min(r, rx) && startId < 0; dx++) {
                    int cx = x + dx;
                    int cy = y + dy;
                    if (inside(cx, cy) && !cells.containsKey(cy * width + cx)) {
                        startId = cy * width + cx;
                    }
                }
            }
        }
        List<Integer> ring = new ArrayList<>();
        // When every cell within reach is marked or outside the grid, the ring is empty.
        if (startId < 0) {
            return ring;
        }
        // Four-neighbour flood fill. A cell is marked seen when it is queued, so no cell is queued
        // twice and each bordering marked cell is listed once.
        boolean[] seen = new boolean[width * height];
        Deque<Integer> queue = new ArrayDeque<>();
        queue.add(startId);
        seen[startId] = true;
        while (!queue.isEmpty()) {
            int id = queue.poll();
            // Example: with width 10, id 23 is column 3 of row 2.
            int cx = id % width;
            int cy = id / width;
            int[][] steps = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
            for (int[] s : steps) {
                int nx = cx + s[0];
                int ny = cy + s[1];
                if (!inside(nx, ny)) {
                    continue;
                }
                int nid = ny * width + nx;
                if (seen[nid]) {
                    continue;
                }
                seen[nid] = true;
                if (cells.containsKey(nid)) {
                    ring.add(nid);
                } else {
                    queue.add(nid);
                }
            }
        }
        return ring;
    }

    private boolean inside(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height;
    }

    /** @return the marked cells' guards, by cell id */
    public Map<Integer, List<Guard>> getCells() {
        return cells;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** @return a w x h image of the cells, the marked ones in grey {@code level} (row 0 at the bottom) */
    public BufferedImage render(Map<Integer, List<Guard>> marked, int w, int h, int level) {
        BufferedImage img = new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_RGB);
        // level is one byte from 0 to 255, copied into red, green and blue.
        int grey = (level << 16) | (level << 8) | level;
        for (Integer id : marked.keySet()) {
            int x = id % width;
            int y = id / width;
            if (x < w && y < h) {
                // Flipped so that row 0 is at the image's bottom. Cells beyond w or h are left
                // out.
                img.setRGB(x, h - 1 - y, grey);
            }
        }
        return img;
    }
}
