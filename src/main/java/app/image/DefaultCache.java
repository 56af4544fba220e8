package app.image;

/** The program's image cache: the factory its requests share entries in. */
final class DefaultCache {

    static final Factory factory = new Factory();

    private DefaultCache() {
    }

    /** @return a new key of an image held in memory only */
    static KeyHolder key() {
        // Each call makes a new source with a new id, so keys from separate calls never share a
        // cache entry.
        FileSource source = FileSource.constant("");
        return new KeyHolder(new Locator<>(source.getResource(), source));
    }
}
