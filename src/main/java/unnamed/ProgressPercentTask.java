package unnamed;

/**
 * Run on the event thread while a processing task runs: the window's progress bar shows the percentage done.
 */
public class ProgressPercentTask implements Runnable {

    private final MainWindow3 window;
    private final int percent;

    public ProgressPercentTask(MainWindow3 window, int percent) {
        this.window = window;
        this.percent = percent;
    }

    @Override
    public void run() {
        // Swing components are changed here, so this task belongs on the event thread only.
        window.progressDialog.setProgress(percent);
    }
}
