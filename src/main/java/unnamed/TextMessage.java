package unnamed;

/**
 * A message whose text is already in its final form (read from settings or made by the program) and is shown as
 * it is instead of being looked up in the message bundle.
 */
public class TextMessage extends Messages {

    public TextMessage(String text) {
        super(text == null ? "" : text);
    }

    @Override
    public String getText() {
        // The text itself is stored as the key, so it comes back unchanged.
        return getKey();
    }
}
