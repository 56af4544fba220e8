package unnamed;

/**
 * A message shown to the user whose text is given as it is, not looked up in the message bundle.
 */
public class MessageText extends Messages {

    private final String text;

    /**
     * @param text the text to show
     */
    public MessageText(String text) {
        // The text is also the parent's key, so getKey and getId return it.
        super(text);
        this.text = text;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
