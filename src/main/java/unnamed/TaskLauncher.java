package unnamed;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Shows a task chain's tasks in a window ({@link TaskTablePanel}) and starts the chain. Run on the event thread.
 */
public class TaskLauncher implements Runnable {

    private final TaskChain chain;
    private TaskTablePanel panel;

    public TaskLauncher(TaskChain chain) {
        this.chain = chain;
    }

    @Override
    public void run() {
        // The panel is built and shown before the chain starts, so the first events already have
        // rows to update.
        panel = new TaskTablePanel(null, new String[0], null);
        panel.loadData(chain);
        JFrame frame = new JFrame(TaskChain.class.getSimpleName());
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setVisible(true);
        try {
            // runFromStart runs on the event thread that called run.
            chain.runFromStart();
        } catch (RuntimeException ex) {
            Log.logger.error(Log.stackTrace(ex));
        }
    }
}
