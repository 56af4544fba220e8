package unnamed;

/**
 * A running total.
 */
public class Counter {

    private long total;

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
