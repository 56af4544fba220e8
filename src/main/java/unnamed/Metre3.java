package unnamed;

/**
 * Units of volume.
 */
public enum Metre3 implements MeasureUnit {
    /** The cubic metre. */
    METRE3(1.0);

    /**
     * 1.0: the cubic metre is the pivot unit itself.
     */
    private final double factor;

    Metre3(double factor) {
        this.factor = factor;
    }

    @Override
    public QuantityKind getKind() {
        return QuantityKind.VOLUME;
    }

    @Override
    public double getFactor() {
        return factor;
    }

    /** The unit values are kept in. */
    public static final Metre3 PIVOT = METRE3;
}
