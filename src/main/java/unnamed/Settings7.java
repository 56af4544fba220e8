package unnamed;

/**
 * A named triple of values (strength, radius, threshold) that makes a size preset of the effect; {@link
 * KernelSettings} is the user's own, {@link Preset} the predefined ones.
 */
public interface Settings7 extends SizePreset {

    String getName();

    void setName(String name);

    int getFirst();

    void setFirst(int first);

    int getSecond();

    void setSecond(int second);

    int getThird();

    void setThird(int third);

    /**
     * @return the predefined preset with the same three values, or this
     */
    Settings7 findPreset();

    /**
     * The three values of SizePreset map to first, second and third, so an implementation stores
     * only those three.
     */
    @Override
    default int getStrength() {
        return getFirst();
    }

    @Override
    default void setStrength(int strength) {
        setFirst(strength);
    }

    @Override
    default int getRadius() {
        return getSecond();
    }

    @Override
    default void setRadius(int radius) {
        setSecond(radius);
    }

    @Override
    default int getThreshold() {
        return getThird();
    }

    @Override
    default void setThreshold(int threshold) {
        setThird(threshold);
    }

    @Override
    default SizePreset resolve() {
        // Resolving gives the matching predefined preset, or this preset when none matches.
        return findPreset();
    }
}
