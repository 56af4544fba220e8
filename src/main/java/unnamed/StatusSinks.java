package unnamed;

/**
 * Where the export helpers tell what they do: a status message or an error per step.
 */
public class StatusSinks {

    /** Writes the messages to the program's log. */
    public static final StatusSinks DEFAULT = new StatusSinks();

    /**
     * @param message what was done
     */
    public void log(String message) {
        Log.logger.info(message);
    }

    /**
     * @param message what failed
     */
    public void error(String message) {
        Log.logger.error(message);
    }
}
