package unnamed;

/**
 * Something whose values (the columns of the lists that show it) are looked up by key.
 */
public interface KeyedLookup {

    /**
     * @param key  the key of the value
     * @param args further parts of the key
     * @return the value, or null/empty when there is none
     */
    Object lookup(String key, String... args);

    /** Same as {@link #lookup}. */
    default Object get(String key, String... args) {
        // Only an alias. Overriding get alone leaves lookup unchanged for callers of lookup.
        return lookup(key, args);
    }
}
