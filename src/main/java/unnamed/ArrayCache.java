package unnamed;

/**
 * Holder of a shared marker array the point shapes test ({@code if (entries != null) return;}). In the working
 * program it is set, so the getter answers non-null; the setter only keeps what it is given.
 */
public final class ArrayCache {

    /**
     * Starts as an empty array, not null, so the marker test takes its normal path before any
     * setter runs.
     */
    private static ArrayUtil[] entries = new ArrayUtil[0];

    private ArrayCache() {
    }

    public static ArrayUtil[] getEntries() {
        return entries;
    }

    public static void setEntries(ArrayUtil[] value) {
        entries = value;
    }
}
