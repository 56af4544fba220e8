package unnamed;

/**
 * The flag record some constructors touch on a path the running program never takes (its state is set first).
 */
public class Entry {

    /** Does nothing: the entries are not kept. */
    public static void init(Entry[] entries) {
    }

    /** Does nothing: the entries are not kept. */
    public static void setEntries(Entry[] entries) {
    }
}
