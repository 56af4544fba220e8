package unnamed;

/**
 * Run on the event thread while the item table window's task chain works: the selection is shown again.
 */
public class StateUpdateTask implements Runnable {

    private final MainFrame2 frame;

    public StateUpdateTask(MainFrame2 frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        // Passes false while the chain works; StateCompleteTask passes true once it is done.
        frame.refreshSelection(false);
    }
}
