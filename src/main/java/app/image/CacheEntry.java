package app.image;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * A shared entry of a {@link Context2}'s cache: one per source, holding the references of the values read from it.
 * The entry exists as long as it has holders.
 */
public class CacheEntry {

    private final FileSource source;
    /**
     * A set: adding the same holder twice counts once, and equal Tokens count as one holder.
     */
    private final Set<Constants<?>> holders = new LinkedHashSet<>();
    /**
     * Volatile because it is set and read without the lock that guards holders.
     */
    private volatile boolean loaded;

    public CacheEntry(FileSource source) {
        this.source = Objects.requireNonNull(source);
    }

    /**
     * Adds a holder.
     *
     * @param holder the holder
     * @return this entry
     */
    public synchronized CacheEntry addReference(Constants<?> holder) {
        holders.add(holder);
        return this;
    }

    /**
     * Removes a holder.
     *
     * @param holder the holder
     */
    public synchronized void removeReference(Constants<?> holder) {
        // Removing a holder that is not present does nothing, so the count never goes below zero.
        holders.remove(holder);
    }

    /** @return the number of holders */
    public synchronized int getReferenceCount() {
        return holders.size();
    }

    /** @return where the content is kept */
    public SourceType getStorageType() {
        // Constant sources are held in memory; all others are read from a file.
        return source.isConstant() ? SourceType.RAM : SourceType.FILE;
    }

    /** @return the input to read the content from */
    public Input getInput() {
        return source;
    }

    /** @return the source of the entry */
    public FileSource getSource() {
        return source;
    }

    /**
     * @param other another entry
     * @return whether both read the same source
     */
    public boolean equalsValue(CacheEntry other) {
        // Two entries whose source has no path are equal only when they are the same object.
        return other != null && (other == this || Objects.equals(source.getPath(), other.source.getPath())
                && source.getPath() != null);
    }

    /**
     * @param doComputeIfAbsent ignored: the size of a source is always known
     * @return the size of the content in bytes, 0 when it can't be told
     */
    public long getByteLength(boolean doComputeIfAbsent) {
        // A negative size from the source is reported as 0.
        return Math.max(source.size(), 0);
    }

    /** @return the size of the source in bytes */
    public long getRawSize() {
        return getByteLength(false);
    }

    /**
     * @param persistentChildren unused
     * @return whether the content can be read again
     */
    public boolean isPersistent(boolean persistentChildren) {
        return getStorageType().isPersistent();
    }

    /** As {@link #addReference}. */
    public CacheEntry acquire(Constants<?> holder) {
        return addReference(holder);
    }

    /** As {@link #removeReference}. */
    public void release(Constants<?> holder) {
        removeReference(holder);
    }

    /** @param loaded whether a holder has the content loaded */
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * @param load unused
     * @return whether the content is loaded or can be read
     */
    public boolean isAvailable(boolean load) {
        // A loaded or constant source counts as available without touching the file system.
        return loaded || source.isConstant() || java.nio.file.Files.isReadable(source.getPath());
    }

    /** As {@link #getStorageType()}. */
    public SourceType getSourceType() {
        return getStorageType();
    }

    /** @return the source the entry is kept for */
    public FileSource getKey() {
        return source;
    }

    /** @return the format of the source's content */
    public Object getFormat() {
        return source.getFormat();
    }

    @Override
    public String toString() {
        // Calls getReferenceCount, so it takes the entry's lock too.
        return String.valueOf(source) + "(" + getReferenceCount() + ")";
    }
}
