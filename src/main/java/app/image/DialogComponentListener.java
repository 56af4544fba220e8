package app.image;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import unnamed.Log;

/**
 * Base of the program's lazily loaded values (texts, images): holds a value of type {@code T}, reads it through
 * {@link #readContent()} the first time it is asked for, and keeps the holders ({@link Constants}) that use it.
 * The {@link Context2} it belongs to supplies the shared cache entries.
 *
 * @param <T> the type of the value
 */
public abstract class DialogComponentListener<T> {

    private final Class<T> type;
    private final Set<Constants<?>> references = new LinkedHashSet<>();
    private T value;
    private boolean loaded;

    protected DialogComponentListener(Class<T> type, Context2 context) {
        this.type = Objects.requireNonNull(type);
    }

    /**
     * Sets the value; it counts as loaded.
     *
     * @param value the value
     */
    protected synchronized void setValue(T value) {
        this.value = value;
        // A null value leaves the value unloaded, so the next getValue calls readContent again.
        this.loaded = value != null;
    }

    /**
     * @return the value, read through {@link #readContent()} when it is not loaded yet; null when it can't be read
     */
    public synchronized T getValue() {
        // Reading is tried again on each call until readContent gives non-null. IOException and
        // UnsupportedOperationException are logged and give null; other exceptions pass to the
        // caller.
        if (!loaded) {
            try {
                value = readContent();
                loaded = value != null;
            } catch (IOException | UnsupportedOperationException e) {
                Log.LOGGER.error(Log.describe(e));
                value = null;
            }
        }
        return value;
    }

    /** @return whether the value is there (reading it when needed) */
    public boolean isValid() {
        return getValue() != null;
    }

    /** @return the value as text, or null when there is none */
    public String getText() {
        T v = getValue();
        return v == null ? null : v.toString();
    }

    /**
     * Reads the value from its source.
     *
     * @return the value
     * @throws IOException when the source can't be read
     */
    protected abstract T readContent() throws IOException;

    /**
     * Marks the value to be read again: with {@code true} the loaded value is dropped.
     *
     * @param flag whether to drop the loaded value
     */
    public synchronized void setFlag(boolean flag) {
        // With false the value is kept as it is.
        if (flag) {
            reset();
        }
    }

    /** Drops the loaded value. */
    synchronized void reset() {
        value = null;
        loaded = false;
    }

    /**
     * Adds a holder of this value.
     *
     * @param holder the holder
     * @return this value
     */
    public synchronized DialogComponentListener<T> addReference(Constants<?> holder) {
        if (holder != null) {
            // A holder added twice is kept once, and holders keep the order they were added in.
            references.add(holder);
        }
        return this;
    }

    /** @return where the content is kept */
    public SourceType getStorageType() {
        // Memory only by default, so isPersistent is false unless a subclass gives FILE.
        return SourceType.RAM;
    }

    /**
     * @param other another value
     * @return whether both hold the same content
     */
    protected abstract <R> boolean equalsValue(DialogComponentListener<R> other);

    /**
     * @param doComputeIfAbsent whether to load the value to tell its size
     * @return the size of the value in bytes, 0 when unknown
     */
    public long getByteLength(boolean doComputeIfAbsent) {
        // Always 0 here, so getRawSize is 0 too unless a subclass tells the size.
        return 0;
    }

    /** @return the size of the source in bytes, as stored */
    public long getRawSize() {
        return getByteLength(false);
    }

    /**
     * @param persistentChildren whether the values this one is made of must be persistent too
     * @return whether the value can be read again after it was dropped
     */
    public boolean isPersistent(boolean persistentChildren) {
        return getStorageType().isPersistent();
    }

    /**
     * @param input the value of the input this one is read from (may be ignored)
     * @return whether the value is loaded
     */
    public synchronized boolean isLoaded(DialogComponentListener<? extends Input> input) {
        return loaded;
    }

    /** @return whether the value is read straight from its source, without a copy kept */
    public boolean isTransparentSource() {
        return false;
    }

    /** @return the source of the value, or null */
    public FileSource getSource() {
        return null;
    }

    @Override
    public boolean equals(Object other) {
        // Values of different types are never equal; equalsValue is asked only when the types
        // match.
        return other instanceof DialogComponentListener<?> o && o.type == type && equalsValue(o);
    }

    @Override
    public int hashCode() {
        // Only the type is hashed, so the hash stays the same while the value loads or is dropped,
        // and equal values, which share a type, hash alike.
        return type.hashCode();
    }

    @Override
    public String toString() {
        // A trailing ? marks a value not loaded yet, e.g. String?.
        return type.getSimpleName() + (loaded ? "" : "?");
    }
}
