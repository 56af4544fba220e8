package unnamed;

/**
 * Global switches read by the scene code. While the program runs normally {@link #isActive()} is false and
 * {@link #isChecked()} is true.
 */
public class Flags {

    private static boolean active = false;
    private static boolean checked = true;

    /**
     * @return false while the program runs normally
     */
    public static boolean isActive() {
        return active;
    }

    /**
     * @return true while the program runs normally
     */
    public static boolean isChecked() {
        return checked;
    }

    /**
     * @param value the new value of {@link #isActive()}
     */
    public static void update(boolean value) {
        active = value;
    }
}
