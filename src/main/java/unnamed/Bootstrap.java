package unnamed;

/** Readies what the offline image tools need: the OpenCV native library, loaded once. */
public final class Bootstrap {

    private static boolean done;

    private Bootstrap() {
    }

    /**
     * Synchronized with the flag so the library loads once even when several threads call in.
     */
    public static synchronized void init() {
        if (!done) {
            nu.pattern.OpenCV.loadLocally();
            done = true;
        }
    }
}
