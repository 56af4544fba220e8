package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats numbers for exports: in a locale, with bounds on the number of decimals and no grouping.
 */
public class NumberFormat2 {

    private NumberFormat2() {
    }

    /**
     * @param value       the number
     * @param maxDecimals the most decimals written
     * @param minDecimals the fewest decimals written
     * @param locale      the locale (its decimal separator)
     * @return the number as text
     */
    public static String format(Number value, int maxDecimals, int minDecimals, Locale locale) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        // No grouping separators, so 12345.6 is written as one run of digits.
        format.setGroupingUsed(false);
        // Capped at the maximum so that a larger minimum can't raise it. For example, min 4 and
        // max 2 write 2 decimals.
        format.setMinimumFractionDigits(Math.min(minDecimals, maxDecimals));
        format.setMaximumFractionDigits(maxDecimals);
        return format.format(value);
    }
}
