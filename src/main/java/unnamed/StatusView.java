package unnamed;

/**
 * A view that reports the progress of the start (or of another long task) to the user: the splash window in the
 * GUI, the console in console mode.
 */
public interface StatusView {

    /** Shows what is being done now. */
    void setStatus(String status);

    /** Shows how far the task is, from 0 (started) to 1 (done). */
    void setProgress(double progress);

    /** Hides the view once the task is over. */
    void hideWindow();
}
