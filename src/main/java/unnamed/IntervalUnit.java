package unnamed;

/**
 * Units of time, from the day down to the millisecond.
 */
public enum IntervalUnit implements MeasureUnit {
    DAY(86400.0),
    HOURS(3600.0),
    MINUTES(60.0),
    SECONDS(1.0),
    /**
     * Factors are in seconds, so units below a second are fractions.
     */
    MILLISECONDS(0.001);

    private final double seconds;

    IntervalUnit(double seconds) {
        this.seconds = seconds;
    }

    @Override
    public QuantityKind getKind() {
        return QuantityKind.TIME;
    }

    /** @return the length of the unit in seconds */
    @Override
    public double getFactor() {
        return seconds;
    }

    /**
     * @param amount an amount of the unit
     * @param unit   the unit
     * @return the amount in milliseconds
     */
    public static double scale(double amount, IntervalUnit unit) {
        // Seconds times 1000, e.g. 2 MINUTES gives 2 * 60 * 1000 = 120000 ms.
        return amount * unit.seconds * 1000.0;
    }

    /**
     * @param amount an amount of the unit
     * @param unit   the unit
     * @return the amount in milliseconds (see {@link #scale})
     */
    public static double toMillis(Number amount, IntervalUnit unit) {
        // The amount must not be null; it is read as a double.
        return scale(amount.doubleValue(), unit);
    }
}
