package unnamed;

/**
 * Run on the event thread while a processing task runs: the window's progress bar is shown, not busy, as the
 * percentage done follows ({@link ProgressPercentTask}).
 */
public class ProgressUpdateTask implements Runnable {

    private final Runnable update;

    public ProgressUpdateTask(MainWindow3 window) {
        // The work is fixed when the task is built; run only replays it, so one task can be posted
        // again.
        this.update = () -> {
            window.progressDialog.setVisible(true);
            window.progressDialog.setBusy(false);
        };
    }

    /** The item table window's progress shows {@code percent}. */
    public ProgressUpdateTask(MainFrame2 frame, int percent) {
        // percent is captured now, so every run of this task sets that same value.
        this.update = () -> frame.cellPanel.getProgressBar().setValue(percent);
    }

    @Override
    public void run() {
        update.run();
    }
}
