package unnamed;

/**
 * Units of surface.
 */
public enum Metre2 implements MeasureUnit {
    /** The square metre. */
    METRE2(1.0);

    /**
     * 1.0: the square metre is the pivot unit itself.
     */
    private final double factor;

    Metre2(double factor) {
        this.factor = factor;
    }

    @Override
    public QuantityKind getKind() {
        return QuantityKind.SURFACE;
    }

    @Override
    public double getFactor() {
        return factor;
    }

    /** The unit values are kept in. */
    public static final Metre2 PIVOT = METRE2;
}
