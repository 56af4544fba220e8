package unnamed;

/**
 * The steps done once at start before any window is made: errors that no code catches go to the log, and text is
 * drawn with anti-aliasing.
 */
public class StartupHelper {

    private static boolean prepared;

    /**
     * Prepares the process; later calls do nothing.
     */
    public static synchronized void prepare() {
        // The method is synchronized and the flag is set first, so concurrent first calls install
        // the handler only once.
        if (prepared) {
            return;
        }
        prepared = true;
        // The handler already installed is kept and called after logging, so its own behaviour
        // still happens.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            Log.logger.error("Uncaught in " + thread.getName() + ": " + Log.stackTrace(error));
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
        // Set only when not already given, so a value passed at launch wins. Both properties are
        // set before any window is made.
        if (System.getProperty("awt.useSystemAAFontSettings") == null) {
            System.setProperty("awt.useSystemAAFontSettings", "on");
        }
        if (System.getProperty("swing.aatext") == null) {
            System.setProperty("swing.aatext", "true");
        }
    }
}
