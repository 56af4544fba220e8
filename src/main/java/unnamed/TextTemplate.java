package unnamed;

/**
 * A text written at the head or foot of an export file; a placeholder in it may be filled with a value.
 */
public class TextTemplate {

    private final String text;

    /**
     * @param text the text of the template
     */
    public TextTemplate(String text) {
        // Null becomes empty text, so render never returns null.
        this.text = text == null ? "" : text;
    }

    /** @return the text as it is */
    public String render() {
        return text;
    }

    /**
     * @param placeholder the placeholder in the text
     * @param value       what takes its place
     * @return the text with the placeholder filled
     */
    public String renderWith(String placeholder, String value) {
        // Every occurrence is replaced literally, not as a regex; a null placeholder or value
        // throws.
        return text.replace(placeholder, value);
    }
}
