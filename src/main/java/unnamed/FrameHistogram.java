package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The times of the last frames a canvas drew, drawn as a histogram.
 */
public class FrameHistogram {

    private static final int KEPT = 1000;

    private final Deque<Long> frames = new ArrayDeque<>();

    /** Counts a frame's time, in ns (the last thousand are kept). */
    public synchronized void add(long nanos) {
        frames.addLast(nanos);
        // Past 1000 entries the oldest is dropped. Memory stays bounded and the histogram shows
        // only recent frames.
        if (frames.size() > KEPT) {
            frames.removeFirst();
        }
    }

    /**
     * Draws the histogram of the frames' times.
     *
     * @param width the width of the image (its height is half of it)
     * @param color the colour of the bars, null for the default
     * @param outline whether the image is framed
     * @param barWidth the width of a bar, in pixels
     * @param spikes the share of the bars, from the slowest, drawn in red
     * @param minNanos the shortest time shown
     * @param maxNanos the longest time shown (longer frames count in the last bar)
     * @param logScale whether the bars' heights are on a log scale
     */
    public synchronized BufferedImage render(int width, Color color, boolean outline, int barWidth, double spikes,
            long minNanos, long maxNanos, boolean logScale) {
        // Height is at least 1, e.g. width 400 gives 200.
        int height = Math.max(1, width / 2);
        // One bin per bar, e.g. width 400 and barWidth 4 give 100 bins. A barWidth of 0 or less
        // counts as 1.
        int bins = Math.max(1, width / Math.max(1, barWidth));
        int[] counts = new int[bins];
        // At least 1, so the bin division is safe when max equals min.
        long span = Math.max(1, maxNanos - minNanos);
        for (long nanos : frames) {
            if (nanos >= minNanos) {
                // Bin = (t − min) × bins / span. With min 0, max 100 ms and 100 bins, 16.7 ms
                // falls in bin 16. Times past max are clamped into the last bin. Times below min
                // are not counted.
                counts[(int) Math.min(bins - 1, (nanos - minNanos) * bins / span)]++;
            }
        }
        // Starts at 1, so an empty histogram divides by 1 and draws no bars.
        int top = 1;
        for (int count : counts) {
            top = Math.max(top, count);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // Red starts from this bin, e.g. spikes 0.1 with 100 bins colours bins 90 to 99. Spikes 0
        // gives 100, so no bar is red.
        int firstSpike = (int) Math.ceil(bins * (1 - spikes));
        for (int i = 0; i < bins; i++) {
            // log1p maps a count of 0 to 0, so empty bins stay empty on the log scale too. The
            // share is always 0 to 1.
            double share = logScale ? Math.log1p(counts[i]) / Math.log1p(top) : counts[i] / (double) top;
            // Scaled to height − 1, e.g. height 200 gives bars of at most 199 px.
            int bar = (int) Math.round(share * (height - 1));
            g.setColor(i >= firstSpike ? Color.RED : color == null ? Color.GREEN.darker() : color);
            // y = height − bar, so bars rise from the bottom edge.
            g.fillRect(i * barWidth, height - bar, barWidth, bar);
        }
        if (outline) {
            g.setColor(Color.GRAY);
            g.drawRect(0, 0, width - 1, height - 1);
        }
        g.dispose();
        return image;
    }
}
