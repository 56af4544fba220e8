package unnamed;

/** A marker array left in the geometry converters; it is set from the start, so their normal path runs. */
public class ArrayFlag {

    /**
     * An empty array, not null, from the start, so the converters' test passes.
     */
    private static ArrayFlag[] value = new ArrayFlag[0];

    private ArrayFlag() {
    }

    public static ArrayFlag[] getValue() {
        return value;
    }

    public static void setValue(ArrayFlag[] newValue) {
        value = newValue;
    }
}
