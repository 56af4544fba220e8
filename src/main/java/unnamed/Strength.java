package unnamed;

/**
 * The three strengths of the effect (small, medium, powerful), each with its three values that the options file
 * ({@link GameOptions}) may override.
 */
public enum Strength {
    /**
     * Each strength doubles all three values of the one before it.
     */
    SMALL(1, 5, 10),
    MEDIUM(2, 10, 20),
    POWERFUL(4, 20, 40);

    /**
     * Not final, so the setters can apply the options file. There is one constant of each per
     * process, so a change is seen everywhere.
     */
    private int primary;
    private int secondary;
    private int tertiary;

    Strength(int primary, int secondary, int tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(int primary) {
        this.primary = primary;
    }

    public int getSecondary() {
        return secondary;
    }

    public void setSecondary(int secondary) {
        this.secondary = secondary;
    }

    public int getTertiary() {
        return tertiary;
    }

    public void setTertiary(int tertiary) {
        this.tertiary = tertiary;
    }
}
