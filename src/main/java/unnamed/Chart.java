package unnamed;

import java.util.Locale;

/**
 * How well scan records fit a shape: how many lie on its surface and the root mean square of their distances
 * from it.
 */
public class Chart {

    private final int count;
    private final double rms;

    public Chart(int count, double rms) {
        this.count = count;
        this.rms = rms;
    }

    @Override
    public String toString() {
        // Locale.ROOT keeps '.' as decimal point; e.g. 12 and 0.0314159 give "12 0.03142".
        return String.format(Locale.ROOT, "%d %.5f", count, rms);
    }
}
