package unnamed;

/**
 * The state of the reading clock. While the program runs normally {@link #status()} is not null.
 */
public class Clock implements Filter.Owner {

    /** @return not null while the program runs normally */
    public static String status() {
        // Always an empty text and never null, so callers take the normal path.
        return "";
    }

    /**
     * Volatile, so a value set on one thread is seen on others without locking.
     */
    private volatile Object data;

    /** @return what the clock last read, or null while it has read nothing */
    public Object getData() {
        return data;
    }

    /** @param data what the clock read */
    public void setData(Object data) {
        this.data = data;
    }

    // ---- as the source of a scene document's data (SceneDocument; FileSource reads a file) ----

    /** @return whether the source has its data */
    public boolean isEnabled() {
        return data != null;
    }

    /** @return the model read, or null */
    @Override
    public Filter getModel() {
        // Data that isn't a Filter reads as no model, even though isEnabled is true.
        return data instanceof Filter ? (Filter) data : null;
    }

    /** Reads the source's data; a plain clock has none to read. */
    public void load(java.util.function.Consumer<Float> progress) {
    }

    /** Stops a reading under way. */
    public void stop() {
    }
}
