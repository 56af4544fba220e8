package unnamed;

/**
 * The handle of one sample begun by {@link RollingTimer#beginAt}: it knows the sample's slot in the timer's window
 * and when it began, and on close writes the sample's duration (ns) into that slot. Closing it again does nothing.
 */
public class SampleHandle implements TimerHandle {

    private final RollingTimer timer;
    private final int index;
    private final long startNanos;
    private boolean closed;

    public SampleHandle(RollingTimer timer, int index) {
        this.timer = timer;
        this.index = index;
        // Timing starts when the handle is made, not when the slot is chosen.
        this.startNanos = System.nanoTime();
    }

    @Override
    public void close() {
        // A second close returns here, so the slot keeps the first duration and is not overwritten
        // by a longer one.
        if (closed) {
            return;
        }
        closed = true;
        long elapsed = System.nanoTime() - startNanos;
        // Locks the timer's shared array, so writes from handles closing on other threads do not
        // interleave.
        synchronized (timer.durations) {
            timer.durations[index] = elapsed;
        }
    }
}
