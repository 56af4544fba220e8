package unnamed;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Units of length, each with its size in metres. Values are converted between them with {@link #convert} or
 * with a {@link Conversion}.
 */
public enum Unit {
    /** millimetre */
    MILLIMETER("mm", 0.001),
    /** centimetre */
    CENTIMETER("cm", 0.01),
    /** metre */
    METRE("m", 1.0),
    /** inch */
    INCH("in", 0.0254);

    private final String symbol;
    private final double metres;

    /**
     * metres is the size of one unit in metres, the common base of every conversion.
     */
    Unit(String symbol, double metres) {
        this.symbol = symbol;
        this.metres = metres;
    }

    /**
     * @return the size of this unit in metres
     */
    public double getMetres() {
        return metres;
    }

    /**
     * @param value a length
     * @param from the unit of {@code value}
     * @param to the unit wanted
     * @return the length in {@code to}
     */
    public static double convert(double value, Unit from, Unit to) {
        // Same unit: the value comes back unchanged, with no rounding through metres.
        if (from == to) {
            return value;
        }
        // Goes through metres, for example 10 in: 10 × 0.0254 / 0.001 = 254 mm.
        return value * from.metres / to.metres;
    }

    /**
     * @return the unit lengths are shown in
     */
    public static Unit getPreferred() {
        return METRE;
    }

    /**
     * Reads a number typed by the user (in the user's locale or with a point as decimal separator).
     *
     * @param text the text
     * @return the number, or null when the text holds none
     */
    public static Double parse(String text) {
        // Null, empty or blank text gives null, not zero.
        if (text == null || text.isBlank()) {
            return null;
        }
        String trimmed = text.trim();
        try {
            // Tried first so a point always works as decimal separator, whatever the locale.
            return Double.valueOf(trimmed);
        } catch (NumberFormatException e) {
            try {
                // Locale form, such as a decimal comma. NumberFormat reads only the leading
                // number, so "12abc" gives 12.
                return NumberFormat.getNumberInstance().parse(trimmed).doubleValue();
            } catch (ParseException ex) {
                return null;
            }
        }
    }

    /**
     * @param value a length in this unit
     * @param decimals the number of decimals shown
     * @return the length with the unit's symbol
     */
    public String format(double value, int decimals) {
        // Locale.ROOT always writes a point; negative decimals count as 0. For example 1.234 cm
        // with 2 decimals gives "1.23 cm".
        return String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f %s", value, symbol);
    }

    /** @return the length of the unit in metres (as {@link #getMetres}) */
    public double getFactor() {
        return getMetres();
    }
}
