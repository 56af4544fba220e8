package unnamed;

/**
 * The state of the program as the views see it: whether it is active (working on something that lets every view
 * be activated).
 */
public class AppState {

    private static final AppState instance = new AppState();

    /**
     * Starts false; volatile, so every thread reads the latest value.
     */
    private volatile boolean active;

    /**
     * @return the state of this process
     */
    public static AppState getInstance() {
        return instance;
    }

    /**
     * @return true when every view may be activated
     */
    public boolean isActive() {
        return active;
    }

    /**
     * @return the state of this process (never null)
     */
    public static AppState current() {
        // Returns the same object as getInstance.
        return instance;
    }
}
