package unnamed;

/**
 * The predefined size presets of the effect (strength, radius, threshold).
 */
public enum Preset implements Settings7 {
    /**
     * Each preset doubles the one before it: SMALL 1, 5, 10, then MEDIUM 2, 10, 20, then POWERFUL
     * 4, 20, 40.
     */
    SMALL(1, 5, 10),
    MEDIUM(2, 10, 20),
    POWERFUL(4, 20, 40);

    private final int first;
    private final int second;
    private final int third;

    Preset(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public String getName() {
        return name();
    }

    /** Predefined presets keep their name. */
    @Override
    public void setName(String name) {
    }

    @Override
    public int getFirst() {
        return first;
    }

    /** Predefined presets don't change. */
    @Override
    public void setFirst(int first) {
    }

    @Override
    public int getSecond() {
        return second;
    }

    /** Predefined presets don't change. */
    @Override
    public void setSecond(int second) {
    }

    @Override
    public int getThird() {
        return third;
    }

    /** Predefined presets don't change. */
    @Override
    public void setThird(int third) {
    }

    @Override
    public Settings7 findPreset() {
        // A predefined preset is its own match.
        return this;
    }

    @Override
    public String toString() {
        // Shows the translated name, while getName keeps the constant's name. Look presets up
        // through getName, not toString.
        return Messages.translate(name());
    }
}
