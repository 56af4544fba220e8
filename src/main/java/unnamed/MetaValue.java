package unnamed;

/** A text argument of a command attached to a node. */
public class MetaValue {

    /**
     * Set once at construction and never changed.
     */
    private final String value;

    public MetaValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
