package unnamed;

/**
 * A ready text (a label, a task or thread name, a progress stage) that was formatted by its caller; it is shown as
 * it is.
 */
public class FormattedText extends TextMessage {

    public FormattedText(String text) {
        // Nothing is formatted here. The caller's text goes to TextMessage unchanged.
        super(text);
    }
}
