package app.image;

/**
 * A context that makes values: {@link #read(FileSource)} gives the text of a source as a {@link TextValue}.
 */
public class Factory extends Context2 {

    public Factory() {
        super();
    }

    /**
     * @param source a source
     * @return its text: held in memory for a constant source, read through the shared cache otherwise
     */
    public TextValue read(FileSource source) {
        return TextValue.create(this, source);
    }

    /** @return the entry of the locator's source, or null when there is none */
    public CacheEntry findEntry(Locator<?> locator) {
        // Only looks up. Unlike getEntry it never adds an entry, so it may give null.
        return find(locator.source);
    }

    /** @return the entry of the locator's source, made when there is none yet */
    public CacheEntry getEntry(Locator<?> locator) {
        // Makes the entry on first use; later calls for the same source give that same entry.
        return get(locator.source);
    }
}
