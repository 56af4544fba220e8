package unnamed;

/**
 * How a run of the program ended. The launcher ends the process with the ordinal of the code
 * ({@link MainLauncher#handleExitCode}), so {@link #SUCCESS} is 0 and the order of the values is the exit status.
 */
public enum ExitCode {
    /** The run ended normally. */
    SUCCESS,
    /** The run failed with an error. */
    FAILED,
    /** The user broke the start off. */
    USER_ABORT,
    /** No licence grants the program. */
    LICENCE_REJECTED,
    /** The administrator does not allow the run (output path not reachable). */
    NOTALLOAWED_BYADMIN,
    /** No project could be opened. */
    NO_PROJECT,
    /** The project's security policy refuses this machine. */
    PROJECT_SECURITY,
    /** The project is already open in another instance. */
    DUPLICATE_PROJECT
}
