package unnamed;

/**
 * Told how the tasks of a chain run. Each event does nothing unless the listener wants it.
 */
public interface TaskListener {

    /**
     * Every event is a no-op by default, so a listener overrides only the events it needs.
     */
    default void onStarted(ChainEvent e) {
    }

    default void onProgress(ChainEvent e) {
    }

    default void onFinished(ChainEvent e) {
    }

    default void onCancelled(ChainEvent e) {
    }

    /** Told of the progress of a processing task ({@link ProcessTask}). */
    default void onProgressUpdate(TaskEvent event) {
    }

    /** Told that a task of a chain ({@link Task}) started. */
    default void onTaskStarted(ChainEvent e) {
    }

    /** Told that a task's value (its progress) changed. */
    default void onTaskUpdated(ChainEvent e) {
    }

    /** Told that a task's description changed. */
    default void onTaskChanged(ChainEvent e) {
    }

    default void onTaskPaused(ChainEvent e) {
    }

    /** Told that a task ended without failing. */
    default void onTaskCompleted(ChainEvent e) {
    }

    /** Told that a task was cancelled: it leaves the running tasks. */
    default void onTaskRemoved(ChainEvent e) {
    }

    /** Told that a task failed. */
    default void onTaskFailed(ChainEvent e) {
    }
}
