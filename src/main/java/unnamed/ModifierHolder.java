package unnamed;

/**
 * Holds the modifier the transform constraints work for: the editing of a shape by hand. It tells whether the
 * editing runs, is paused (the user does something else for a while) or is over (disposed); only a running editing
 * lets the constraints select targets ({@link TransformConstraints#canSelectWith}).
 */
public class ModifierHolder {

    /**
     * Volatile so a flag changed on one thread is seen at once by threads reading it.
     */
    private volatile boolean active;
    private volatile boolean paused;
    private volatile boolean disposed;

    /** @return whether the editing runs */
    public boolean isActive() {
        return active;
    }

    /** @return whether the editing is paused */
    public boolean isPaused() {
        return paused;
    }

    /** @return whether the editing is over */
    public boolean isDisposed() {
        return disposed;
    }

    /** Whether a drag is held to one axis (the drag modifier is down). */
    public volatile boolean constrained;
}
