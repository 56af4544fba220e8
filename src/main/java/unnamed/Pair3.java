/*
 * Holds three Object slots, all starting null. first is set only by the constructor, while second
 * and third are changed through setters. When ArrayUtil.current() returns null, the constructor
 * installs a new two-slot ArrayUtil array as TransformPanel's cache.
 */
package unnamed;

public class Pair3 {
    private Object first = null;
    private Object second = null;
    private Object third = null;

    public Pair3(Object first) {
        ArrayUtil[] oldArray = TransformPanel.getCache();
        this.first = first;

        if (ArrayUtil.current() == null) {
            TransformPanel.setCache(new ArrayUtil[2]);
        }
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public void setThird(Object third) {
        this.third = third;
    }
}
