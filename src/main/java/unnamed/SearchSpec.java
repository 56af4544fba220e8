package unnamed;

/**
 * Obfuscation leftover: the search spec the export helpers touch before their work ({@link #currentSpec()}) and
 * fill when a marker is missing ({@link #initialize(String[])}). Neither call changes anything.
 */
public class SearchSpec {

    private SearchSpec() {
    }

    /** Junk call: does nothing. */
    public static void currentSpec() {
    }

    /**
     * Junk call: does nothing.
     *
     * @param values ignored
     */
    public static void initialize(String[] values) {
    }
}
