package unnamed;

/**
 * The run flags that timing-dependent code branches on; each holds the value that takes the normal path.
 */
public class Clock2 {

    protected Clock2() {
    }

    /** @return the run mode: set (non-zero), so computed values are used */
    public static int mode() {
        // Both flags are the constant 1, so only the non-zero branches ever run.
        return 1;
    }

    /** @return the phase flag: set (non-zero), so each phase label stands alone */
    public static int now() {
        return 1;
    }
}
