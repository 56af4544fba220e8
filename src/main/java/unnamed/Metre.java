package unnamed;

/**
 * Units of length, each with its size in metres.
 */
public enum Metre {
    MILLIMETER(0.001),
    CENTIMETER(0.01),
    DECIMETER(0.1),
    METRE(1.0),
    KILOMETRE(1000.0);

    /**
     * Multiply by this to get metres: 250 CENTIMETER is 250 x 0.01 = 2.5 m.
     */
    private final double metres;

    Metre(double metres) {
        this.metres = metres;
    }

    /** @return the size of this unit in metres */
    public double getMetres() {
        return metres;
    }
}
