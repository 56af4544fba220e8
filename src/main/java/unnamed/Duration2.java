package unnamed;

/**
 * The time a frame may take to draw the point cloud, and whether the bounding boxes of its nodes are drawn.
 */
public class Duration2 {

    /**
     * Volatile, so a value set on one thread is seen by the drawing thread without locking. The
     * boxes start off.
     */
    private volatile long nanos;
    private volatile boolean enabled;

    public Duration2(long nanos) {
        this.nanos = nanos;
    }

    public long getNanos() {
        return nanos;
    }

    public void setNanos(long nanos) {
        this.nanos = nanos;
    }

    /** @return whether the bounding boxes are drawn */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
