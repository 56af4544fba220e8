package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A background run over a list of items, whose settings the window has applied: each item is recalculated, and
 * the task's listeners hear the progress ({@link TaskEvent}) after each item and once more at
 * the end (status 3). The run can be cancelled between items.
 */
public class ProcessTask {

    /** the status of a run in progress */
    public static final int RUNNING = 1;
    /** the status of a cancelled run */
    public static final int CANCELLED = 2;
    /** the status of a finished run */
    public static final int FINISHED = 3;

    private final List<Body> items;
    private final HelpInfo log;
    /**
     * Copy-on-write, so listeners can be added while the run's thread is firing events.
     */
    private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean cancelled;
    private Thread thread;

    /**
     * @param items the items to process
     * @param log where problems are written, or null
     */
    public ProcessTask(List<Body> items, HelpInfo log) {
        // The run works on a copy, so the caller's later changes to the list don't reach it.
        this.items = new ArrayList<>(items);
        this.log = log;
    }

    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    /** Starts the run on its own thread. */
    public synchronized void start() {
        // Only the first call starts a thread. Later calls do nothing, even after the run has
        // ended.
        if (thread != null) {
            return;
        }
        thread = new Thread(this::run, "ProcessTask");
        // A daemon thread, so an unfinished run doesn't keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** Asks the run to stop after the item in hand. */
    public void cancel() {
        cancelled = true;
    }

    /** Runs the items on the calling thread. */
    public void run() {
        int total = items.size();
        int done = 0;
        // Cancellation is checked only before each item, so the item in hand always finishes.
        for (int i = 0; i < total && !cancelled; i++) {
            Body item = items.get(i);
            // A failing item is logged when there is a log, and still counts as done, so the run
            // goes on.
            try {
                item.clearCache();
                item.setDirty(false);
            } catch (RuntimeException e) {
                if (log != null) {
                    log.add(item.getDisplayName(), String.valueOf(e.getMessage()));
                }
            }
            done++;
            // With 4 items the progress goes 0.25, 0.5, 0.75, 1.0. A cancel during an item marks
            // that event CANCELLED.
            fire(total, done, cancelled ? CANCELLED : RUNNING, total == 0 ? 1.0 : (double) done / total);
        }
        // A final event is always sent, even with no items: progress 1.0, status FINISHED or
        // CANCELLED.
        fire(total, done, cancelled ? CANCELLED : FINISHED, 1.0);
    }

    private void fire(int total, int done, int status, double progress) {
        Settings2 data = new Settings2();
        data.put("task", this);
        data.put("total", total);
        data.put("status", status);
        data.put("done", done);
        data.put("progress", progress);
        TaskEvent event = new TaskEvent(this, data);
        for (TaskListener listener : listeners) {
            listener.onProgressUpdate(event);
        }
    }
}
