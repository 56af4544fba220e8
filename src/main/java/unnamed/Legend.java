package unnamed;

/** The stages of a long task, each a part of its progress, with a label for what is being done. */
public class Legend {

    private final Range range;

    public Legend(Range range, Range[] stages) {
        // Only the whole task's range is kept.
        this.range = range;
    }

    public Range getRange() {
        return range;
    }

    public void setLabel(FormattedText label) {
    }
}
