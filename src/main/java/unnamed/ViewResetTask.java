package unnamed;

/**
 * Run on the event thread when a processing task ends: the window's progress bar is hidden and cleared.
 */
public class ViewResetTask implements Runnable {

    private final MainWindow3 window;

    public ViewResetTask(MainWindow3 window) {
        this.window = window;
    }

    @Override
    public void run() {
        // Touches Swing: this must run on the event thread.
        window.progressDialog.setVisible(false);
        window.progressDialog.setMessage("");
    }
}
