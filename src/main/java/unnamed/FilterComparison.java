package unnamed;

import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * How a filter condition compares a cell's text with the searched text (case is ignored).
 */
public enum FilterComparison {
    /** The cell contains the text. */
    CONTAINS,
    /** The cell is the text. */
    EQUALS,
    /** The cell starts with the text. */
    STARTS_WITH,
    /** The cell ends with the text. */
    ENDS_WITH,
    /** The cell matches the text as a regular expression. */
    REGEX;

    /**
     * @param cell the cell's text
     * @param text the searched text
     * @return whether they match
     */
    public boolean matches(String cell, String text) {
        // Null on either side never matches, not even with an empty searched text.
        if (cell == null || text == null) {
            return false;
        }
        // Lowered in the root locale so the result does not depend on the user's default locale.
        String c = cell.toLowerCase(Locale.ROOT);
        String t = text.toLowerCase(Locale.ROOT);
        switch (this) {
            case EQUALS:
                return c.equals(t);
            case STARTS_WITH:
                return c.startsWith(t);
            case ENDS_WITH:
                return c.endsWith(t);
            case REGEX:
                try {
                    // Uses the raw text with the case-insensitive flag; find() matches anywhere in
                    // the cell, so "b.d" matches "abcde". The pattern is compiled again on each
                    // call.
                    return Pattern.compile(text, Pattern.CASE_INSENSITIVE).matcher(cell).find();
                } catch (PatternSyntaxException e) {
                    // A text that is not a valid expression, such as "a(", is searched for
                    // literally.
                    return c.contains(t);
                }
            default:
                return c.contains(t);
        }
    }

    /**
     * @param name a comparison's name (case ignored)
     * @return that comparison, {@link #CONTAINS} when the name is none of them
     */
    public static FilterComparison parse(String name) {
        if (name != null) {
            for (FilterComparison fc : values()) {
                // Leading and trailing blanks are ignored; a blank or unknown name falls through
                // to CONTAINS.
                if (fc.name().equalsIgnoreCase(name.trim())) {
                    return fc;
                }
            }
        }
        return CONTAINS;
    }
}
