package unnamed;

/**
 * A value with the label it is shown under.
 */
public class LabeledPair {

    private String label = "";
    private Object value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
