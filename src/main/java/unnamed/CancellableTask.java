package unnamed;

/**
 * A piece of work that can be stopped from outside, with the log it writes its steps to.
 */
public abstract class CancellableTask {

    public final HelpInfo log = new HelpInfo();

    /** @return whether the work is to stop */
    public abstract boolean isStopped();

    /** @return whether {@code task} is given and is to stop */
    public static boolean isCancelled(CancellableTask task) {
        // A null task never counts as stopped, so callers may pass null.
        return task != null && task.isStopped();
    }
}
