package unnamed;

/**
 * Run on the event thread while a processing task runs: the window's progress bar is shown busy.
 */
public class ProgressUpdateTask implements Runnable {

    private final MainWindow3 window;

    public ProgressUpdateTask(MainWindow3 window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.progressDialog.setVisible(true);
        window.progressDialog.setBusy(false);
    }
}
