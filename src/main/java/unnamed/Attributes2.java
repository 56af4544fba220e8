package unnamed;

/**
 * The attributes kept by a model of the session (a tree model's registry, an itinerary's attributes).
 */
public class Attributes2 {

    public Attributes2() {
    }

    /** A copy of {@code other}. */
    public Attributes2(Attributes2 other) {
    }

    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** Adds {@code text} at the end of the value. */
    public void append(String text) {
        // Null text appends the four letters "null", as string concatenation does.
        value += text;
    }
}
