package unnamed;

/**
 * A value expressed in a unit: the unit (of whatever type the caller uses for units) and the number. A
 * predefined conversion is such a pair, and a field that edits the number keeps the unit.
 *
 * @param <U> the type of the unit
 */
public class Conversion<U> {

    private final U unit;
    private final double value;

    public Conversion(U unit, double value) {
        this.unit = unit;
        this.value = value;
    }

    public U getUnit() {
        return unit;
    }

    public double getValue() {
        return value;
    }

    /** @return the same unit with another number */
    public Conversion<U> withValue(double newValue) {
        return new Conversion<>(unit, newValue);
    }

    @Override
    public String toString() {
        return unit == null ? Double.toString(value) : value + " " + unit;
    }

    /**
     * @param target the unit wanted
     * @return the value in {@code target} (lengths in {@link Unit} are converted, the same unit gives the value)
     * @throws IllegalArgumentException when the units can't be converted into each other
     */
    public Double convertTo(U target) {
        if (unit == null ? target == null : unit.equals(target)) {
            return value;
        }
        if (unit instanceof Unit && target instanceof Unit) {
            return Unit.convert(value, (Unit) unit, (Unit) target);
        }
        throw new IllegalArgumentException(unit + " can't be converted to " + target);
    }
}
