package unnamed;

/**
 * The frame of a start of the program: it makes the front end for the arguments, runs the application with it
 * and hands the outcome to {@link #handleExitCode}. A subclass (the program's {@link MainLauncher}, or a test)
 * fills the three steps in.
 */
public abstract class BaseLauncher {

    /**
     * Starts the program with {@code launcher}.
     *
     * @param launcher the launcher
     * @param args     the start arguments
     */
    public static void launch(BaseLauncher launcher, String[] args) {
        // A null argument array becomes an empty one, so createRunner and runApplication never get
        // null.
        String[] arguments = args == null ? new String[0] : args;
        App runner = launcher.createRunner(arguments);
        ExitCode code;
        try {
            // A RuntimeException from the run is logged with its stack trace and counted as
            // FAILED, as a null result is below.
            code = launcher.runApplication(runner, arguments);
        } catch (RuntimeException e) {
            Log.logger.error(Log.stackTrace(e));
            code = ExitCode.FAILED;
        }
        if (code == null) {
            code = ExitCode.FAILED;
        }
        // The front end is closed only when the run did not succeed; on SUCCESS it is left open.
        if (code != ExitCode.SUCCESS) {
            runner.close();
        }
        // handleExitCode always gets a non-null code.
        launcher.handleExitCode(code);
    }

    /**
     * @return the front end for {@code args}
     */
    protected abstract App createRunner(String[] args);

    /**
     * Runs the application with the front end {@code env}.
     *
     * @return how the run ended
     */
    protected abstract ExitCode runApplication(AppContext7 env, String[] args);

    /**
     * Ends the run with {@code code}.
     */
    protected abstract void handleExitCode(ExitCode code);
}
