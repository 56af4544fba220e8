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
        int start = !trimmed.isEmpty() && (trimmed.charAt(0) == '-' || trimmed.charAt(0) == '+') ? 1 : 0;
        if (trimmed.length() <= start) {
            return false;
        }
        for (int i = start; i < trimmed.length(); i++) {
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
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
