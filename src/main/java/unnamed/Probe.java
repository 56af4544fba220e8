package unnamed;

/**
 * Facts about how the program is installed that other parts test.
 */
public class Probe {

    private Probe() {
    }

    /**
     * @return whether the program runs from an installation at the file system root; it does not on the normal path,
     * so the process checks run
     */
    public static boolean isInstalledAtRoot() {
        return false;
    }

    /** @return the trace probe: none (null) on the normal path */
    public static int[] probe() {
        // Callers must handle null: no array is ever returned here.
        return null;
    }
}
