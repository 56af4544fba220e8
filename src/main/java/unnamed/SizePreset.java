package unnamed;

/**
 * A size preset of the effect: its strength, radius and threshold. {@link #resolve()} gives the predefined
 * preset ({@link Preset}) with the same values, or this one when none matches.
 */
public interface SizePreset {

    int getStrength();

    void setStrength(int strength);

    int getRadius();

    void setRadius(int radius);

    int getThreshold();

    void setThreshold(int threshold);

    /**
     * Returns a predefined Preset when all three values match one, otherwise this same instance.
     */
    SizePreset resolve();
}
