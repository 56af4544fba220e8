package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formats numbers for the editors' fields and tables.
 */
public final class FloatFormat {

    private FloatFormat() {
    }

    /**
     * @param value a number
     * @return the number rounded to three decimals, without trailing zeros (e.g. "1.25", "3")
     */
    public static String round3(double value) {
        // NaN and the infinities have no BigDecimal form, so BigDecimal.valueOf would throw on
        // them. They are returned as Java prints them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return String.valueOf(value);
        }
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
        // Any value under 0.0005 in size rounds to zero, so it is returned as plain "0".
        if (rounded.signum() == 0) {
            return "0";
        }
        // stripTrailingZeros can leave a negative scale (1200 becomes 1.2E+3). setScale(0) gives
        // the digits back in plain form, "1200".
        return rounded.scale() < 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
    }
}
