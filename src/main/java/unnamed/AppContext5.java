package unnamed;

/**
 * The tracker of the program's processing devices: the one place that follows which device the work runs on and
 * what it did. The device settings panel keeps it at hand.
 */
public class AppContext5 {

    /**
     * Made when the class loads; getInstance and getDefault both hand out this one object.
     */
    private static final AppContext5 INSTANCE = new AppContext5();

    /**
     * Protected, not private, so subclasses can exist, but getInstance still returns only
     * INSTANCE.
     */
    protected AppContext5() {
    }

    /**
     * @return the program's tracker
     */
    public static AppContext5 getInstance() {
        return INSTANCE;
    }

    /**
     * @return the program's tracker (the same as {@link #getInstance()})
     */
    public static AppContext5 getDefault() {
        return getInstance();
    }
}
