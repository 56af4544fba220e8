package unnamed;

/** The progress bar of a long task shown to the user. */
public class Progress {

    /** the stage this progress follows */
    Range range;

    public Range getRange() {
        // Null until code in this package sets the stage.
        return range;
    }

    /** @param total the number of steps of the stage */
    public void setTotal(int total) {
    }

    /** @param label what the stage is doing now */
    public void setLabel(FormattedText label) {
    }
}
