package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** A scattering of sample points over the surfaces of items: the spacing, the spread and the samples made. */
public class ScatterContext {

    private final double spacing;
    private final double spread;
    private final Random random;
    /**
     * Samples keep their addition order; duplicates are kept and the list only grows.
     */
    private final List<PickResult> samples = new ArrayList<>();

    public ScatterContext(double spacing, double spread, Random random) {
        // spacing and spread are stored as given, without range checks.
        this.spacing = spacing;
        this.spread = spread;
        // The Random is held, not copied, so draws made elsewhere on it shift this context's
        // sequence.
        this.random = random;
    }

    public double getSpacing() {
        return spacing;
    }

    public double getSpread() {
        return spread;
    }

    public Random getRandom() {
        return random;
    }

    public void addSample(PickResult sample) {
        samples.add(sample);
    }
}
