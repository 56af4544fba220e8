package unnamed;

/**
 * Run on the event thread when a processing task ends: the window draws its views again.
 */
public class ViewRefreshTask implements Runnable {

    private final MainWindow3 window;

    public ViewRefreshTask(MainWindow3 window) {
        this.window = window;
    }

    @Override
    public void run() {
        // Swing work: this must be posted to the event thread, not run on the task's thread.
        window.refreshViews();
    }
}
