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
        // With no unit, only the number is written.
        return unit == null ? Double.toString(value) : value + " " + unit;
    }

    /** @see #in */
    public Conversion<U> convertTo(U target) {
        return in(target);
    }

    /** @return the value times {@code factor}, in the same unit */
    public Conversion<U> scale(double factor) {
        return withValue(value * factor);
    }

    /** @see #in */
    public <V> Conversion<V> to(V target) {
        return in(target);
    }

    /**
     * @param value a value typed by the user: a conversion (kept) or a number, in {@code unit}
     * @return the value, or null when it holds no number or a unit of another kind
     */
    public static <V> Conversion<V> parse(Object value, V unit) {
        if (value instanceof Conversion) {
            try {
                // A conversion of another kind makes in throw; that becomes null here.
                return ((Conversion<?>) value).in(unit);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        // Anything else that is not null is read as text by Unit.parse, and a null from it gives
        // null.
        Double number = value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
                : value == null ? null : Unit.parse(value.toString());
        return number == null ? null : new Conversion<>(unit, number);
    }

    public double doubleValue() {
        return value;
    }

    public float floatValue() {
        return (float) value;
    }

    /** @return the value as a length in {@code target}, or null when it is no length */
    public Conversion<Unit> toLength(Unit target) {
        return unit instanceof Unit ? in(target) : null;
    }

    /** @return the value as an angle in {@code target}, or null when it is no angle */
    public Conversion<AngleUnit> toAngle(AngleUnit target) {
        return unit instanceof AngleUnit ? in(target) : null;
    }

    /** @return the number in its unit */
    public Conversion<U> getMagnitude() {
        // Returns this object itself; its fields are final, so no copy is made.
        return this;
    }

    /** @return the number (without its unit) as text, in the user's locale */
    public String format() {
        return format(3, java.util.Locale.getDefault());
    }

    /** @return what the value measures, known by the type of its unit */
    public QuantityKind getKind() {
        // A Unit always counts as a length, a MeasureUnit by its own kind, and anything else as
        // OTHER.
        if (unit instanceof Unit) {
            return QuantityKind.LENGTH;
        }
        if (unit instanceof MeasureUnit) {
            return ((MeasureUnit) unit).getKind();
        }
        return QuantityKind.OTHER;
    }

    /**
     * @param target a unit of the same kind
     * @return the value expressed in {@code target}
     * @throws IllegalArgumentException when the units are not of the same kind
     */
    public <V> Conversion<V> in(V target) {
        // Equal units, or both null, keep the number exactly. Because this check comes first, a
        // null unit converts only to null.
        if (unit == null ? target == null : unit.equals(target)) {
            return new Conversion<>(target, value);
        }
        if (unit instanceof Unit && target instanceof Unit) {
            return new Conversion<>(target, Unit.convert(value, (Unit) unit, (Unit) target));
        }
        if (unit instanceof MeasureUnit && target instanceof MeasureUnit
                && ((MeasureUnit) unit).getKind() == ((MeasureUnit) target).getKind()) {
            // Factors relate each unit to its kind's base. For example, 2 in a unit of factor 1000
            // becomes 2 × 1000 / 1 = 2000 in a unit of factor 1.
            return new Conversion<>(target, value * ((MeasureUnit) unit).getFactor() / ((MeasureUnit) target).getFactor());
        }
        // Any other pair throws, including a Unit and a MeasureUnit.
        throw new IllegalArgumentException(unit + " can't be converted to " + target);
    }

    /**
     * @param decimals the most decimals written
     * @param locale   the locale (its decimal separator)
     * @return the number (without its unit) as text
     */
    public String format(int decimals, java.util.Locale locale) {
        return NumberFormat2.format(value, decimals, 1, locale);
    }

    /** @see #format(int, java.util.Locale) in the default locale */
    public String format(int decimals) {
        return format(decimals, java.util.Locale.getDefault());
    }

    /** @return the value in {@code target}, a unit of the same kind */
    public Double value(U target) {
        // Throws as in does when the kinds differ.
        return in(target).getValue();
    }

    /** @return whether the value is a quantity of {@code kind} (its unit's kind has the same name) */
    public boolean matches(ObservableKind kind) {
        // The kinds are compared by name because ObservableKind and the unit's kind are different
        // types.
        return unit instanceof MeasureUnit && ((MeasureUnit) unit).getKind().name().equals(kind.name());
    }
}
