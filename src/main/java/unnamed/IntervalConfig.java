package unnamed;

/**
 * The interval (in milliseconds) at which the program refreshes what it polls, set from the options
 * ({@link GameOptions}).
 */
public class IntervalConfig {

    /**
     * Holds only static members, so no instance is needed.
     */
    protected IntervalConfig() {
    }

    /**
     * @param millis the interval in milliseconds (at least 1)
     */
    public static void setInterval(int millis) {
    }
}
