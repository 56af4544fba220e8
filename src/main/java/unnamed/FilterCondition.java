package unnamed;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * One condition of a search filter: the columns whose names match a pattern, compared in a given way with the
 * searched text, over the rows of a scope.
 */
public class FilterCondition {

    private final String columnPattern;
    private final FilterComparison comparison;
    private final String text;
    private final FilterScope scope;

    /**
     * @param columnPattern the columns tested (a regular expression over column names; all columns when blank)
     * @param comparison how cells are compared (contains when null)
     * @param text the searched text
     * @param scope the rows tested (all when null)
     */
    public FilterCondition(String columnPattern, FilterComparison comparison, String text, FilterScope scope) {
        this.columnPattern = columnPattern;
        // Null comparison and scope are replaced here, so matches never has to check them.
        this.comparison = comparison == null ? FilterComparison.CONTAINS : comparison;
        this.text = text;
        this.scope = scope == null ? FilterScope.ALL : scope;
    }

    /**
     * Reads a comparison from a filter setting.
     *
     * @param value the setting
     * @return the comparison
     */
    public static FilterComparison parseOption(String value) {
        return FilterComparison.parse(value);
    }

    /**
     * Reads a column pattern from a filter setting: {@code *} and {@code ?} are wildcards, the rest is taken
     * literally.
     *
     * @param value the setting
     * @return the pattern as a regular expression
     */
    public static String parsePattern(String value) {
        if (value == null || value.isBlank()) {
            // Null stands for all columns, as testsColumn treats a null or blank pattern.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Splits before and after each wildcard, so every * or ? stands alone and the literal runs
        // between stay whole: "ab*c?" gives "ab", "*", "c", "?", then \Qab\E.*\Qc\E.
        for (String part : value.trim().split("(?=[*?])|(?<=[*?])")) {
            if (part.equals("*")) {
                sb.append(".*");
            } else if (part.equals("?")) {
                sb.append('.');
            } else if (!part.isEmpty()) {
                // Empty parts left by the split are dropped; quoting keeps dots and other signs in
                // names literal.
                sb.append(Pattern.quote(part));
            }
        }
        return sb.toString();
    }

    /**
     * @param columnName a column's name
     * @return whether the condition tests that column
     */
    public boolean testsColumn(String columnName) {
        if (columnPattern == null || columnPattern.isBlank()) {
            return true;
        }
        try {
            // The whole name must match. A cell without a name never matches a set pattern. The
            // pattern is compiled for each column tested.
            return columnName != null && Pattern.compile(columnPattern, Pattern.CASE_INSENSITIVE)
                    .matcher(columnName).matches();
        } catch (PatternSyntaxException e) {
            // A pattern that does not compile is compared with the name as plain text.
            return columnPattern.equalsIgnoreCase(columnName);
        }
    }

    /**
     * @param columnNames the names of the row's columns
     * @param cells the row's cells, in column order
     * @param leaf whether the row has no children
     * @return whether the row meets the condition
     */
    public boolean matches(String[] columnNames, Object[] cells, boolean leaf) {
        // The scope is checked before any cell is looked at.
        if (!scope.includes(leaf)) {
            return false;
        }
        // Driven by the cells: names past the last cell are ignored, and cells past the last name
        // have no name. One matching cell is enough.
        for (int i = 0; i < cells.length; i++) {
            String name = columnNames != null && i < columnNames.length ? columnNames[i] : null;
            if (testsColumn(name) && cells[i] != null && comparison.matches(cells[i].toString(), text)) {
                return true;
            }
        }
        return false;
    }
}
