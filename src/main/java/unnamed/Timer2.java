package unnamed;

/**
 * Measures the time since it was made.
 */
public class Timer2 {

    /**
     * The timer starts at construction; it is wall-clock time, so setting the system clock shifts
     * the result.
     */
    private final long start = System.currentTimeMillis();

    /** @return the milliseconds since the timer was made */
    public long elapsed() {
        return System.currentTimeMillis() - start;
    }
}
