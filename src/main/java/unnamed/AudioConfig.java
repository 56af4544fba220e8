package unnamed;

/**
 * The sound levels the program plays its signals at, kept with the options ({@link GameOptions}).
 */
public class AudioConfig {

    /** Level of the first signal (0 to 100). */
    public static int firstLevel = 50;

    /** Level of the second signal (0 to 100). */
    public static int secondLevel = 50;

    /** Ratio between the two signals. */
    public static double ratio = 1.0;

    /**
     * Protected, so only subclasses make one; the levels themselves are static and shared.
     */
    protected AudioConfig() {
    }
}
