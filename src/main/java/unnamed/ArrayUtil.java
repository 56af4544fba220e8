package unnamed;

/**
 * Holder of a shared marker array that the code tests in many places ({@code if (ArrayUtil.get() == null) ...}).
 * In the working program it is set, so the getters answer non-null and the branches taken on null (calls that
 * would change other classes' flags) are not run; the setters only keep what they are given.
 */
public class ArrayUtil {

    private static ArrayUtil[] current = new ArrayUtil[0];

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

    /** Obfuscation leftover (junk call): does nothing. */
    public static void clear(ArrayUtil[] value) {
    }

    /** Obfuscation leftover (junk call): does nothing. */
    public static void update(ArrayUtil[] value) {
    }

    public static ArrayUtil[] peekCache() {
        return current;
    }
}
