package unnamed;

/**
 * Run on the event thread when the item table window's task chain is done: its progress is full and the
 * selection is shown again in the 3D viewer.
 */
public class StateCompleteTask implements Runnable {

    private final MainFrame2 frame;

    public StateCompleteTask(MainFrame2 frame) {
        this.frame = frame;
    }

    @Override
    public void run() {
        // Fills the bar to its maximum, whatever its range, and then redraws the selection with
        // true, where StateUpdateTask passes false.
        frame.cellPanel.getProgressBar().setValue(frame.cellPanel.getProgressBar().getMaximum());
        frame.refreshSelection(true);
    }
}
