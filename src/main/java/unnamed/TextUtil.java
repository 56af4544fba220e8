package unnamed;

/**
 * Shortening of texts for labels.
 */
public final class TextUtil {

    private static final String ELLIPSIS = "...";

    private TextUtil() {
    }

    /**
     * @param text a text, or null
     * @param max the most characters kept
     * @return the text cut after {@code max} characters (null stays null)
     */
    public static String truncate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        // Math.max covers a negative max, which then gives empty text instead of an exception.
        return text.substring(0, Math.max(max, 0));
    }

    /**
     * @param text a text, or null
     * @param max the most characters of the result
     * @return the text, or its start followed by "..." when it is longer than {@code max} (null stays null)
     */
    public static String abbreviate(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        // When max leaves no room for the ellipsis, the text is only cut: "abcdef" with max 2
        // gives "ab".
        if (max <= ELLIPSIS.length()) {
            return text.substring(0, Math.max(max, 0));
        }
        // The result is exactly max characters long: "abcdefgh" with max 6 gives "abc...".
        return text.substring(0, max - ELLIPSIS.length()) + ELLIPSIS;
    }

    /**
     * @param text a text, or null
     * @param mark a character
     * @return the text without that character (null stays null)
     */
    public static String replace(String text, char mark) {
        // Every occurrence of the character is removed, not only the first.
        return text == null ? null : text.replace(String.valueOf(mark), "");
    }

    /** @return whether the text is null or empty */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
