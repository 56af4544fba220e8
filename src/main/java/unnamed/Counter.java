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
}
