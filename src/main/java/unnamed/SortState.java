package unnamed;

/**
 * How the renderer sorts the nodes of the point cloud before drawing them.
 */
public final class SortState {

    /**
     * Static and volatile: one setting for the whole process, and a value set on one thread is
     * seen by the next read on any other thread.
     */
    private static volatile double overlap;
    private static volatile double goBehind;
    private static volatile boolean byTan;

    /**
     * Holds only static state, so it is never instantiated.
     */
    private SortState() {
    }

    /** @return how much two nodes may overlap before they are sorted apart */
    public static double getOverlap() {
        return overlap;
    }

    public static void setOverlap(double value) {
        overlap = value;
    }

    /** @return how far behind the camera nodes are still drawn */
    public static double getGoBehind() {
        return goBehind;
    }

    public static void setGoBehind(double value) {
        goBehind = value;
    }

    /** @return whether the nodes are sorted by the tangent of their angle to the view axis */
    public static boolean isByTan() {
        return byTan;
    }

    public static void setByTan(boolean value) {
        byTan = value;
    }
}
