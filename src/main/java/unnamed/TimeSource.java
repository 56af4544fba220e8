package unnamed;

/** The clock the actions of the panels stamp their work with. */
public final class TimeSource {

    private TimeSource() {
    }

    /** @return the time now, in milliseconds */
    public static long now() {
        // This is wall-clock time, so it jumps when the system clock is set.
        return System.currentTimeMillis();
    }
}
