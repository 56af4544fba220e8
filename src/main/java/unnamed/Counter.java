package unnamed;

/**
 * A running total.
 */
public class Counter {

    private long total;

    public Counter() {
    }

    /** @param start the count to start from */
    public Counter(int start) {
        total = start;
    }

    public int getCount() {
        // The cast keeps only the low 32 bits, so totals past Integer.MAX_VALUE wrap; get returns
        // the full total.
        return (int) total;
    }

    public void setCount(int count) {
        total = count;
    }

    public void add(long n) {
        total += n;
    }

    public long get() {
        return total;
    }

    /** @param value the count to start again from */
    public void reset(int value) {
        total = value;
    }

    /** Counts one more. */
    public void increment() {
        total++;
    }
}
