package unnamed;

/**
 * A unit of work the program runs (a start, an import, an export, ...); the front ends are told when one starts.
 */
public class Task {

    private final PropertyMap arguments = new PropertyMap();

    /**
     * @return the arguments the task was given (the object it works on, ...)
     */
    public PropertyMap getArguments() {
        return arguments;
    }

    private final javax.swing.JProgressBar progressBar = new javax.swing.JProgressBar(0, 100);
    private final StatusSinks status = new StatusSinks("");

    /** @return the bar the task's progress (0 to 100) is shown in */
    public javax.swing.JProgressBar getProgressBar() {
        return progressBar;
    }

    /** @return the task's progress, 0 to 100 */
    public int getProgress() {
        return progressBar.getValue();
    }

    /** @return where the task tells its steps and failures */
    public StatusSinks getStatus() {
        return status;
    }

    /** @return the legend of the task's stages: none, a task here shows its progress bar only */
    public Legend getLegend() {
        // Null: there is no stage legend, only the progress bar.
        return null;
    }

    /** The key under which a task's events carry the task. */
    public static final String KEY = "task";

    private String name;
    /**
     * A copy-on-write list, so listeners can attach or detach while fire iterates, from any
     * thread, without ConcurrentModificationException.
     */
    private final java.util.List<TaskListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * These flags are volatile because the worker thread writes them and other threads, such as
     * table refreshes, read them.
     */
    private volatile boolean running;
    private volatile boolean done;
    private volatile boolean cancelled;

    /** Obfuscation leftover read by the task tables: non-zero on the normal path. */
    public static int guardFlag() {
        return 1;
    }

    /** Obfuscation leftover read by the task tables: zero on the normal path. */
    public static int secondGuardFlag() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** @return the task's name, as its table cell shows it */
    @Override
    public String toString() {
        // With no name set this shows the text "null" rather than failing.
        return String.valueOf(getName());
    }

    /** @return the name of the step of a chain the task belongs to, or null for the first step */
    public String getKey() {
        return null;
    }

    /** @return the value a table shows for the task (its progress), or null */
    public Object getValue() {
        return null;
    }

    /** @param listener told of the task's events from now on (once) */
    public void attach(TaskListener listener) {
        // Attaching the same listener twice still tells it each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Same as {@link #attach(TaskListener)}. */
    public void attachTo(TaskListener listener) {
        attach(listener);
    }

    /** @param listener no longer told of the task's events */
    public void detach(TaskListener listener) {
        listeners.remove(listener);
    }

    /** @return whether the task was started */
    public boolean isRunning() {
        return running;
    }

    /** @return whether the task ended (completed or failed) */
    public boolean isDone() {
        return done;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Starts the task's work on a thread of its own, once; its listeners are told as it starts and ends. */
    public void execute() {
        // The check and set happen together under the lock, so two concurrent calls start only one
        // worker.
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
        }
        // The started event runs on the calling thread, before the worker exists.
        fire(TaskListener::onTaskStarted);
        Thread thread = new Thread(() -> {
            try {
                work();
                // done is set before the listeners are told, so they already see isDone as true.
                done = true;
                fire(TaskListener::onTaskCompleted);
            } catch (Exception ex) {
                done = true;
                Log.logger.error(getName() + ": " + ex);
                fire(TaskListener::onTaskFailed);
            }
        }, String.valueOf(getName()));
        // A daemon thread, so a running task does not keep the JVM alive at exit.
        thread.setDaemon(true);
        thread.start();
    }

    /** The task's work, run by {@link #execute()}; a plain task has none. */
    protected void work() throws Exception {
    }

    /** Tells the listeners of an event of the task (carried under {@link #KEY}). */
    protected void fire(java.util.function.BiConsumer<TaskListener, ChainEvent> event) {
        // Each event gets a new map holding this task under KEY.
        PropertyMap data = new PropertyMap();
        data.put(KEY, this);
        ChainEvent e = new ChainEvent(data);
        for (TaskListener listener : listeners) {
            event.accept(listener, e);
        }
    }
}
