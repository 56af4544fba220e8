package unnamed;

/**
 * The detection run on one item from its context menu: once prepared, it carries the item in its arguments and,
 * when run, reads the item's values again from its provider (the item is opened afresh).
 */
public class DetectionTask extends Task implements Runnable {

    private final Body item;
    private boolean done;

    public DetectionTask(Body item) {
        this.item = item;
    }

    /** Puts the item into the task's arguments. */
    public void prepare() {
        // Kept under the simple class name; run reads it back under the same key.
        getArguments().put(Body.class.getSimpleName(), item);
    }

    @Override
    public void run() {
        Body body = (Body) getArguments().get(Body.class.getSimpleName());
        if (body != null) {
            // Closed and opened again, so the item's values are read afresh from its provider.
            body.setOpen(false, false);
            body.setOpen(true, true);
        }
        // Set even when no item was prepared: done means run finished, not that an item was
        // reloaded.
        done = true;
    }

    public boolean isDone() {
        return done;
    }
}
