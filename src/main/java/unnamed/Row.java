package unnamed;

/**
 * A row a {@link ProfileDialog} is opened on: the key of the profile entry to show and confirm.
 */
public class Row {

    private final String key;

    /** @param key the key of the entry (see {@link Document2#findNode}) */
    public Row(String key) {
        // Stored as given, so it may be null; Result, by contrast, turns a null key into an empty
        // string.
        this.key = key;
    }

    /** @return the key of the entry */
    public String getKey() {
        return key;
    }
}
