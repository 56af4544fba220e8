package unnamed;

/**
 * Program-wide restrictions of the views.
 */
public class AppFlags {

    /**
     * Starts false; volatile, so every thread reads the latest value.
     */
    private static volatile boolean restricted = false;

    /**
     * @return true when the views may not show the extra layers (clashes); false normally
     */
    public static boolean isRestricted() {
        return restricted;
    }
}
