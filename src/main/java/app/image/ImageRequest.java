package app.image;

import java.io.IOException;

/**
 * A request for an image (or other data read from a source) in a context: it loads its data once, keeps it until
 * released, and tells its size, availability and where it comes from.
 *
 * @param <T> the kind of data loaded
 */
public abstract class ImageRequest<T> {

    /** The type of the data loaded. */
    protected final Class<T> type;
    /** The context whose cache the request's sources are shared in. */
    protected final Context2 modelCache;
    private T data;
    private boolean loaded;

    protected ImageRequest(Class<T> type, Context2 context) {
        this.type = type;
        this.modelCache = context;
    }

    /** @return the data read from the source, or null when there is none */
    protected abstract T loadImage() throws IOException;

    /** @return whether {@code o} reads the same source */
    protected abstract <G> boolean isSameSource(ImageRequest<G> o);

    /** @return what identifies the request's source */
    public abstract Object getKey();

    /** @return the size of the loaded data in bytes, 0 while not loaded */
    public abstract long getByteSize(boolean gpu);

    /** @return whether the data can be had */
    public abstract boolean isAvailable(boolean load);

    /** @return where the data is kept */
    public abstract SourceType getSourceType();

    /** @return the loaded data, or null */
    public synchronized T getData() {
        // Reads only after setLoaded(true) and only while no data is held. An IOException gives
        // null and leaves loaded set, so the next call tries again.
        if (data == null && loaded) {
            try {
                data = loadImage();
            } catch (IOException e) {
                return null;
            }
        }
        return data;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        // Marks whether getData may read the source; false does not drop data already held.
        this.loaded = loaded;
    }

    /** @return whether the request's data may be shared with requests of the same source */
    public boolean isCacheable() {
        return true;
    }

    /** @return whether {@code o} can be served by this request's data */
    public boolean matches(ImageRequest<? extends Input> o) {
        // Null never matches.
        return o != null && isSameSource(o);
    }

    /** Drops the loaded data and what the request holds on its source. */
    synchronized void releaseImage() {
        // The data is cleared before release, so a subclass's release finds the request already
        // empty. Both run under the request's lock.
        data = null;
        loaded = false;
        release();
    }

    /** Gives up what the request holds on its source. */
    protected void release() {
    }

    @Override
    public String toString() {
        return type.getSimpleName() + (loaded ? "[loaded]" : "[not loaded]");
    }
}
