package unnamed;

/**
 * The flag the attribute dialogs test; null while the program runs normally.
 */
public final class DialogFlags {

    private DialogFlags() {
    }

    /**
     * Always null, so every test of the flag finds it unset.
     */
    public static String[] current() {
        return null;
    }
}
