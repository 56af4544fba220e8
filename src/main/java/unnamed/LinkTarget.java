package unnamed;

/**
 * An event of the schedule that actions link to ({@link LinkItem}): it has a name and is known by its key.
 */
public class LinkTarget {

    private final String key;
    private final String name;

    /**
     * @param key  the key the event is known by
     * @param name its name
     */
    public LinkTarget(String key, String name) {
        // Null becomes "", so the getters never return null and matches needs no null check.
        this.key = key == null ? "" : key;
        this.name = name == null ? "" : name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * @param key a key
     * @return whether the event is known by that key
     */
    public boolean matches(String key) {
        // matches(null) is always false; an event made with a null key matches only "".
        return this.key.equals(key);
    }
}
