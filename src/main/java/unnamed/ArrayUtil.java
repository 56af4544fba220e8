package unnamed;

/**
 * Holder of a shared marker array that the code tests in many places. Nothing sets it on the normal path, so the
 * getters answer null there; the setters only keep what they are given.
 */
public class ArrayUtil {

    private static ArrayUtil[] current;

    public static ArrayUtil[] get() {
        return current;
    }

    public static ArrayUtil[] current() {
        return current;
    }

    public static ArrayUtil[] getCurrent() {
        return current;
    }

    public static ArrayUtil[] getCache() {
        return current;
    }

    public static ArrayUtil[] getInstance() {
        return current;
    }

    public static void set(ArrayUtil[] value) {
        current = value;
    }

    public static void setCache(ArrayUtil[] value) {
        current = value;
    }

    public static void setInstances(ArrayUtil[] value) {
        current = value;
    }

    public static void accept(ArrayUtil[] value) {
        current = value;
    }

    public static void process(ArrayUtil[] value) {
        current = value;
    }

    public static boolean check(ArrayUtil[] value) {
        return value == current;
    }
}
