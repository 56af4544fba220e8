package unnamed;

/**
 * Told how the tasks of a chain run. Each event does nothing unless the listener wants it.
 */
public interface TaskListener {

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
}
