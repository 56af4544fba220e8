package unnamed;

/**
 * Shared cache state read by the page editor; a (possibly empty) cache is present while the program runs normally.
 */
public class CacheHolder {

    /**
     * Starts as an empty array, so readers get a cache before any call to setCache.
     */
    private static CacheHolder[] cache = new CacheHolder[0];

    /**
     * @return the cache, never null while the program runs normally
     */
    public static CacheHolder[] getCache() {
        return cache;
    }

    /** As {@link #getCache()}. */
    public static CacheHolder[] cache() {
        return cache;
    }

    /**
     * @param value the new cache
     */
    public static void setCache(CacheHolder[] value) {
        cache = value;
    }
}
