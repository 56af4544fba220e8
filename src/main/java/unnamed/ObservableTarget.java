package unnamed;

/**
 * The object being created in the 3D view, while one is: the mode toolbar ({@link RadioOptionsPanel}) keeps the
 * other modes locked while it is moved or turned.
 */
public final class ObservableTarget {

    /**
     * volatile, so a read on any thread sees the last value written.
     */
    private static volatile Object active;

    private ObservableTarget() {
    }

    /** @return the object being created, or null when none is */
    public static Object getActive() {
        return active;
    }
}
