package unnamed;

/**
 * The interval (in milliseconds) at which the program refreshes what it polls, set from the options
 * ({@link GameOptions}).
 */
public class IntervalConfig {

    private static volatile int interval = 250;

    protected IntervalConfig() {
    }

    /**
     * @return the interval in milliseconds
     */
    public static int getInterval() {
        return interval;
    }

    /**
     * @param millis the interval in milliseconds (at least 1)
     */
    public static void setInterval(int millis) {
        interval = Math.max(1, millis);
    }
}
