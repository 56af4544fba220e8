package unnamed;

/**
 * Units of angle.
 */
public enum AngleUnit implements MeasureUnit {
    /** The radian. */
    RADIAN(1.0);

    private final double factor;

    AngleUnit(double factor) {
        this.factor = factor;
    }

    /** @return the unit angles are shown in */
    public static AngleUnit getPreferred() {
        // RADIAN is the only constant, so angles are always shown in radians.
        return RADIAN;
    }

    @Override
    public QuantityKind getKind() {
        return QuantityKind.ANGLE;
    }

    @Override
    public double getFactor() {
        return factor;
    }
}
