package unnamed;

/**
 * An entry of the program's registry. The entries are kept statically; the registry starts with none
 * registered (an empty array, never null).
 */
public class Registry2 {

    private static Registry2[] entries = new Registry2[0];

    /**
     * @return the registered entries (an empty array when none are)
     */
    public static Registry2[] getEntries() {
        return entries;
    }

    /**
     * @param newEntries the entries to keep (null keeps none)
     */
    public static void setEntries(Registry2[] newEntries) {
        // Null becomes a new empty array so getEntries never returns null; a given array is kept
        // as is, not copied.
        entries = newEntries == null ? new Registry2[0] : newEntries;
    }
}
