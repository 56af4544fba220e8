package unnamed;

/** The stages of a long task, each a part of its progress, with a label for what is being done. */
public class Legend {

    private final Range range;
    private final Range[] stages;
    private FormattedText label;

    public Legend(Range range, Range[] stages) {
        this.range = range;
        this.stages = stages;
    }

    public Range getRange() {
        return range;
    }

    public void setLabel(FormattedText label) {
        this.label = label;
    }
}
