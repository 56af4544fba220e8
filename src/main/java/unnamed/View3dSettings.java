package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The settings of the renderer of a canvas's point cloud (culling, sorting, colours, time budget) and the times of
 * its frames, as the viewer settings page shows them ({@link ViewerSettings}).
 */
public class View3dSettings {

    /** whether the views stop updating what they draw */
    public static final AtomicBoolean freezeUpdate = new AtomicBoolean();
    /**
     * These two are static, so they apply to every canvas at once.
     */
    private static volatile boolean showFrustum;
    private static volatile boolean colorizeNodes;

    private final Canvas canvas;
    /**
     * Shared with callers through getDuration; they change this same object.
     */
    private final Duration2 duration = new Duration2(10_000_000L);
    /**
     * DoubleSummaryStatistics is not thread safe: each is only changed and copied while locked on
     * itself.
     */
    private final DoubleSummaryStatistics updateStats = new DoubleSummaryStatistics();
    private final DoubleSummaryStatistics renderStats = new DoubleSummaryStatistics();
    private final FrameHistogram histogram = new FrameHistogram();
    private volatile BoundingBoxMode boundingBoxMode = BoundingBoxMode.BOUNDING_BOX_INTERSECTS_FRUSTUM;
    private volatile ColorMode colorMode = ColorMode.DEFAULT;
    private volatile boolean oldSort;
    private volatile int rangeStart;
    private volatile int rangeEnd = 50;
    /**
     * Zero until the first call, so no interval is recorded before a second call.
     */
    private long lastFrame;

    /** The settings of a canvas's renderer: the times of its frames are counted from now on. */
    public View3dSettings(Canvas canvas) {
        this.canvas = canvas;
        canvas.addRenderListener(phase -> {
            long now = System.nanoTime();
            // lastFrame is set on every phase, so the time kept is from the previous call of any
            // phase, not the previous POST_RENDER.
            if (phase == IdCounter.POST_RENDER && lastFrame != 0) {
                long nanos = now - lastFrame;
                // With no view yet the draw time counts as 0.
                double drawSeconds = canvas.getView() == null ? 0 : canvas.getView().getLastFrameDuration() / 1000.0;
                synchronized (renderStats) {
                    // Nanoseconds to ms: 16,000,000 ns gives 16.0.
                    renderStats.accept(nanos / 1e6);
                }
                histogram.add(nanos);
                // Passed in seconds: 16,000,000 ns gives 0.016.
                FrameStats.recordFrame(nanos / 1e9, drawSeconds);
            }
            lastFrame = now;
            return false;
        });
    }

    public static boolean isShowFrustum() {
        return showFrustum;
    }

    public static void setShowFrustum(boolean show) {
        showFrustum = show;
    }

    public static boolean isColorizeNodes() {
        return colorizeNodes;
    }

    public static void setColorizeNodes(boolean colorize) {
        colorizeNodes = colorize;
    }

    public BoundingBoxMode getBoundingBoxMode() {
        return boundingBoxMode;
    }

    /** @param refresh whether the view is drawn again now */
    public void setBoundingBoxMode(BoundingBoxMode mode, boolean refresh) {
        // Without refresh the mode only takes effect at the next invalidate.
        this.boundingBoxMode = mode;
        if (refresh) {
            invalidate();
        }
    }

    public boolean isOldSort() {
        return oldSort;
    }

    public void setOldSort(boolean oldSort) {
        this.oldSort = oldSort;
    }

    public ColorMode getColorMode() {
        return colorMode;
    }

    public void setColorMode(ColorMode colorMode) {
        this.colorMode = colorMode;
    }

    public int getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    /** @return the time a frame may take to draw the points, and whether the nodes' boxes are drawn */
    public Duration2 getDuration() {
        return duration;
    }

    /** @return the times the view took to place its camera again ({@link #invalidate()}), in ms */
    public DoubleSummaryStatistics getUpdateStats() {
        // A copy made under the lock, so the caller's numbers stay fixed while new updates come
        // in.
        synchronized (updateStats) {
            DoubleSummaryStatistics copy = new DoubleSummaryStatistics();
            copy.combine(updateStats);
            return copy;
        }
    }

    /** @return the times between the frames the canvas drew, in ms */
    public DoubleSummaryStatistics getRenderStats() {
        // Same snapshot rule as getUpdateStats.
        synchronized (renderStats) {
            DoubleSummaryStatistics copy = new DoubleSummaryStatistics();
            copy.combine(renderStats);
            return copy;
        }
    }

    /** @return the histogram of the frames' times */
    public FrameHistogram getHistogram() {
        return histogram;
    }

    /** Places the camera again with the settings changed (unless the updates are frozen). */
    public void invalidate() {
        // While frozen nothing runs and no time is recorded.
        if (freezeUpdate.get()) {
            return;
        }
        long start = System.nanoTime();
        canvas.updateView();
        synchronized (updateStats) {
            // Only the time of updateView is counted, in ms.
            updateStats.accept((System.nanoTime() - start) / 1e6);
        }
    }

    public void repaint() {
        canvas.repaint();
    }

    /** The renderer of a canvas's points, by its settings. */
    public record Renderer(View3dSettings getSettings) {
    }
}
