package unnamed;

/**
 * Holds two objects; the first one can be replaced.
 */
public class ObjectPair {
    private Object first, second = null;
	private static String tag;

    static {
        String instance2 = getTag();
        if (instance2 != null) {
            setTag("");
        }
    }

    /**
     * Associate first with second
     * @param first the first object
     * @param nonfirst the second object
     */
    public ObjectPair(Object first, Object nonfirst) {
        String kt = getTag();
        this.first = null;
        this.first = first;
        second = nonfirst;
        if (kt != null) {
            ArrayUtil.check(new ArrayUtil[5]);
        }
    }

    public Object getSecond() {
        return second;
    }

    public Object getFirst() {
        return first;
    }

    public void setFirst(Object instance) {
        first = instance;
    }

    public static void setTag(String k) {
        tag = k;
    }

    public static String getTag() {
        return tag;
    }
}
