package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Counts of values in bins of equal width from a start value.
 */
public class Histogram {

    private final int[] bins;
    private final double width;
    private final double start;

    public Histogram(int size, double width, double start) {
        // A negative size gives no bins at all.
        this.bins = new int[Math.max(0, size)];
        this.width = width;
        this.start = start;
    }

    /** Counts {@code value} in its bin; values outside the bins are left out. */
    public void add(double value) {
        // Flooring sends values just below start to -1, where truncation would put them in bin 0.
        // For example, with start 0 and width 2, the value 3 goes to bin 1, while -0.5 is dropped.
        int i = (int) Math.floor((value - start) / width);
        if (i >= 0 && i < bins.length) {
            bins[i]++;
        }
    }

    public int get(int index) {
        // An index outside 0 to size() - 1 throws.
        return bins[index];
    }

    public int size() {
        return bins.length;
    }

    public int getMax() {
        // Starts at 0, so a histogram with no bins gives 0.
        int max = 0;
        for (int b : bins) {
            max = Math.max(max, b);
        }
        return max;
    }

    /**
     * Writes the first {@code count} bins as a bar chart (PNG), the bars scaled to {@code max}, the marked bins in red.
     */
    public void save(int count, int max, String file, List<Integer> marks) {
        int n = Math.min(count, bins.length);
        int h = 100;
        // One pixel column per bin, 100 rows high. The width is at least 1 because an image with
        // zero width cannot be made.
        BufferedImage img = new BufferedImage(Math.max(1, n), h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < n; i++) {
            g.setColor(marks != null && marks.contains(i) ? Color.RED : Color.WHITE);
            // Bars use integer scaling. For example, 7 with a max of 20 gives 35 pixels. Counts
            // above max overrun the top and are clipped.
            int bar = max > 0 ? bins[i] * h / max : 0;
            // A bar of 0 still marks the bottom row, so an empty bin shows as one pixel.
            g.drawLine(i, h - 1, i, h - bar);
        }
        g.dispose();
        try {
            ImageIO.write(img, "png", new File(file));
        } catch (IOException e) {
            // Write failures are logged and not rethrown.
            Log.logger.error(Log.getStackTrace(e));
        }
    }
}
