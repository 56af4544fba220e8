package unnamed;

import geometry.AngleRange;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds a part's edges in a photo of it: the photo is seen straight down the z axis of the part's frame, centred on
 * the frame's origin, x to the right and y up, {@code scale} metres a pixel. From points round the area the part
 * lies in, each search runs inwards and keeps the strongest change of brightness it meets.
 */
public class Projection {

    /** the number of searches along a side or round a circle when no step between them is given */
    private static final int DEFAULT_SEARCHES = 16;

    private Projection() {
    }

    /**
     * Finds the edges of a rectangular part from the sides of the area it lies in.
     *
     * @param step the distance between two searches along a side (metres; not positive: 16 a side)
     * @param mask unused (null)
     * @param area the width and height of the area, centred on the frame's origin
     * @param hint unused (null)
     * @return the edge points found, in the world
     */
    public static List<Services.Point32> traceRectangle(BufferedImage photo, double scale, Mesh frame, double step,
            Object mask, AngleRange area, Object hint) {
        List<Services.Point32> found = new ArrayList<>();
        double hw = area.x / 2.0;
        double hh = area.y / 2.0;
        // Each side: start x and y, end x and y, then the inward direction. The sides go round
        // anticlockwise, starting with the bottom one.
        double[][] sides = { {-hw, -hh, hw, -hh, 0, 1}, {hw, -hh, hw, hh, -1, 0}, {hw, hh, -hw, hh, 0, -1},
            {-hw, hh, -hw, -hh, 1, 0} };
        for (double[] side : sides) {
            double length = Math.hypot(side[2] - side[0], side[3] - side[1]);
            // At least one search a side: a 2 m side with a 0.3 m step gets 6.
            int count = step > 0 ? Math.max(1, (int) (length / step)) : DEFAULT_SEARCHES;
            // A search runs in to the centre line: half the width from the left and right sides,
            // half the height from the top and bottom.
            double depth = side[4] != 0 ? hw : hh;
            for (int i = 0; i < count; i++) {
                // Searches start at the middles of equal parts of the side, never at its corners.
                double t = (i + 0.5) / count;
                double x = side[0] + t * (side[2] - side[0]);
                double y = side[1] + t * (side[3] - side[1]);
                addEdge(found, photo, scale, frame, x, y, x + side[4] * depth, y + side[5] * depth);
            }
        }
        return found;
    }

    /**
     * Finds the edge of a round part from the circle round the area it lies in.
     *
     * @param step the distance between two searches round the circle (metres; not positive: 16 searches)
     * @param mask unused (null)
     * @param radius the radius of the area, centred on the frame's origin
     * @param startAngle the angle of the first search, in radians from the frame's x axis
     * @return the edge points found, in the world
     */
    public static List<Services.Point32> traceCircle(BufferedImage photo, double scale, Mesh frame, double step,
            Object mask, double radius, double startAngle) {
        List<Services.Point32> found = new ArrayList<>();
        // At least 3 searches: radius 1 m with a 0.5 m step gives 12.
        int count = step > 0 ? Math.max(3, (int) (2.0 * Math.PI * radius / step)) : DEFAULT_SEARCHES;
        for (int i = 0; i < count; i++) {
            double angle = startAngle + 2.0 * Math.PI * i / count;
            // Each search runs from the circle in to the origin.
            addEdge(found, photo, scale, frame, radius * Math.cos(angle), radius * Math.sin(angle), 0.0, 0.0);
        }
        return found;
    }

    /** Adds the strongest edge on the way from (x0, y0) to (x1, y1) of the frame's plane, when there is one. */
    private static void addEdge(List<Services.Point32> found, BufferedImage photo, double scale, Mesh frame,
            double x0, double y0, double x1, double y1) {
        // About one sample a pixel. max(1, steps) keeps a zero-length search from dividing by
        // zero.
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / scale);
        double best = 0.0;
        double bestX = 0.0;
        double bestY = 0.0;
        double previous = Double.NaN;
        for (int i = 0; i <= steps; i++) {
            double x = x0 + (x1 - x0) * i / Math.max(1, steps);
            double y = y0 + (y1 - y0) * i / Math.max(1, steps);
            // Image rows grow downwards, so y is flipped about the photo's centre.
            double brightness = brightness(photo, x / scale + photo.getWidth() / 2.0,
                    photo.getHeight() / 2.0 - y / scale);
            // Samples outside the photo are never compared, not even with the next sample. The
            // later sample of the pair is the one kept.
            if (!Double.isNaN(brightness) && !Double.isNaN(previous) && Math.abs(brightness - previous) > best) {
                best = Math.abs(brightness - previous);
                bestX = x;
                bestY = y;
            }
            previous = brightness;
        }
        // An even stretch adds no point. Among equal changes, the first one met is kept.
        if (best > 0.0) {
            found.add(new Services.Point32(frame.toWorld(bestX, bestY, 0.0)));
        }
    }

    /** @return the brightness (0 to 1) of the pixel at (px, py), NaN outside the photo */
    private static double brightness(BufferedImage photo, double px, double py) {
        int x = (int) Math.floor(px);
        int y = (int) Math.floor(py);
        if (x < 0 || y < 0 || x >= photo.getWidth() || y >= photo.getHeight()) {
            return Double.NaN;
        }
        int rgb = photo.getRGB(x, y);
        // Weighted red, green and blue on the luma weights of ITU-R BT.601; alpha is ignored.
        return (0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff)) / 255.0;
    }
}
