package unnamed;

import java.nio.file.Path;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Locale;

/** Small null-safe tests and number/text formatting used all over the program. */
public class CollectionUtils {

    /** Called once the locale is set at the start; the formats here are made per call, so nothing is kept. */
    public static void initialize() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(Path path) {
        return path == null || path.toString().isEmpty();
    }

    /** {@code pattern} with {@code {0}}, {@code {1}}, ... replaced by the arguments. */
    public static String format(String pattern, Object... args) {
        return pattern == null ? "" : MessageFormat.format(pattern.replace("'", "''"), args);
    }

    /** A number with at most three decimals. */
    public static String format(Number value) {
        return formatNumber(value.doubleValue(), 3);
    }

    /** A number with at most {@code decimals} decimals, '.' as separator. */
    public static String formatNumber(double value, int decimals) {
        DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.ROOT));
        format.setMaximumFractionDigits(decimals);
        return format.format(value);
    }

    /** Reads a number written with '.' or ',' as decimal separator. */
    public static double parseNumber(String text) {
        return Double.parseDouble(text.trim().replace(',', '.'));
    }

    /** Whether {@code path} is null, empty or names nothing on disk. */
    public static boolean isMissing(Path path) {
        return isNullOrEmpty(path) || !path.toFile().exists();
    }

    /** Whether {@code path} is null or empty. */
    public static boolean isUnset(Path path) {
        return isNullOrEmpty(path);
    }
}
