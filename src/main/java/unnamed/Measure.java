package unnamed;

import java.util.Locale;

/**
 * A length: a number in a {@link Metre unit}. It converts to other units and formats itself with its unit.
 *
 * @param <N> the type of number it was made from
 */
public class Measure<N extends Number> {

    private final Metre unit;
    private final double value;

    public Measure(Metre unit, N value) {
        this.unit = unit;
        this.value = value.doubleValue();
    }

    /**
     * @return the same length in {@code target} units
     */
    public Measure<Double> to(Metre target) {
        // Converts through metres: 250 in a unit of 0.01 m becomes 2.5 in a unit of 1 m.
        return new Measure<>(target, value * unit.getMetres() / target.getMetres());
    }

    public float floatValue() {
        return (float) value;
    }

    /**
     * @return the number with {@code decimals} decimals, followed by the unit's symbol
     */
    public String format(int decimals) {
        // Locale.ROOT keeps a dot as the decimal point: 2.5 cm with 2 decimals gives "2.50 cm"; a
        // negative count makes an invalid pattern, and String.format throws.
        return String.format(Locale.ROOT, "%." + decimals + "f %s", value, symbol(unit));
    }

    private static String symbol(Metre unit) {
        switch (unit) {
            case MILLIMETER:
                return "mm";
            case CENTIMETER:
                return "cm";
            case DECIMETER:
                return "dm";
            case KILOMETRE:
                return "km";
            // Any other unit, the metre included, shows as "m".
            default:
                return "m";
        }
    }
}
