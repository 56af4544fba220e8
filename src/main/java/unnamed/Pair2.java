/*
 * Holds three Object slots, all starting null. first is set only by the constructor, while second
 * and third are changed through setters. The constructor also reads PathChooserPanel2's cached
 * strings and, when they are not null, calls ArrayUtil.clear on a new four-slot array.
 */
package unnamed;

public class Pair2 {
    private Object first = null;
    private Object second = null;
    private Object third = null;

    public Pair2(Object first) {
        String[] oldStr = PathChooserPanel2.getCachedStrings();

        this.first = first;

        if (oldStr != null) {
            ArrayUtil.clear(new ArrayUtil[4]);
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
