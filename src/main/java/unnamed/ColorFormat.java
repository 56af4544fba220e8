package unnamed;

/**
 * Tests on the form of typed values.
 */
public class ColorFormat {

    private ColorFormat() {
    }

    /**
     * @param text the text
     * @return whether the text (trimmed) is a whole number: an optional sign and at least one digit
     */
    public static boolean isNumber(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        // A lone sign sets start to 1 on one character, so the length test rejects it: "-" fails
        // and "+7" passes. Empty text fails with start 0.
        int start = !trimmed.isEmpty() && (trimmed.charAt(0) == '-' || trimmed.charAt(0) == '+') ? 1 : 0;
        if (trimmed.length() <= start) {
            return false;
        }
        for (int i = start; i < trimmed.length(); i++) {
            // There is no length limit, so a text that passes may still be too large for int or
            // long.
            if (!Character.isDigit(trimmed.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param color a colour
     * @return its hex form, {@code #rrggbb}
     */
    public static String toHex(java.awt.Color color) {
        // Each channel (0 to 255) becomes two lower-case hex digits and alpha is dropped, e.g.
        // (204, 122, 0) gives "#cc7a00".
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * @param color a colour
     * @return the colour as exports write it (its hex form)
     */
    public static String format(java.awt.Color color) {
        return toHex(color);
    }

    /**
     * @param number a number
     * @return whether it is of a whole-number type (written as it is, with no decimals)
     */
    public static boolean isWhole(Number number) {
        // Float, Double and BigDecimal give false even when they hold a whole value such as 3.0.
        return number instanceof Integer || number instanceof Long || number instanceof Short
                || number instanceof Byte || number instanceof java.math.BigInteger
                || number instanceof java.util.concurrent.atomic.AtomicInteger
                || number instanceof java.util.concurrent.atomic.AtomicLong;
    }

    /** @return whether the text is a whole number (as {@link #isNumber}) */
    public static boolean isInteger(String text) {
        return isNumber(text);
    }
}
