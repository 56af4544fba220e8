package unnamed;

/**
 * An axis of a schedule node's anchor ({@link NodeAnchor}) that the transform window edits: its label, its range
 * and whether it is shown and may be changed.
 */
public class Attribute extends CheckRowData {

    public String label;
    public boolean visible = true;
    public boolean enabled = true;
    public double minimum;
    public double maximum;
    public double tickSpacing;

    public Attribute(String label, double minimum, double maximum) {
        this.label = label;
        this.minimum = minimum;
        this.maximum = maximum;
        // Four tick intervals across the range: 0 to 100 gives a spacing of 25. An empty range
        // gives 0.
        this.tickSpacing = (maximum - minimum) / 4;
    }
}
