package unnamed;

/**
 * The program's status reporter: formats a status line from its parts and shows it (in the log the program's
 * status is read from).
 */
public final class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    /** @return the program's reporter */
    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @param parts the parts of the line
     * @return the parts' texts, one after the other
     */
    public String format(Object[] parts) {
        StringBuilder line = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                // Null parts add nothing, e.g. {"a", null, 1} gives "a1"; a null array gives "".
                line.append(part == null ? "" : part);
            }
        }
        return line.toString();
    }

    /** @param message a status line to show */
    public void displayMessage(String message) {
        // Shown by logging at info level.
        Log.logger.info(message);
    }
}
