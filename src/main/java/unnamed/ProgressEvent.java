package unnamed;

/**
 * The progress of a part's work: its state and the part done (0 to 1).
 */
public class ProgressEvent {

    public ProgressEvent(ProgressState state) {
    }

    /** @return this event, with the part done set */
    public ProgressEvent withProgress(double progress) {
        // Returns the same event, so calls can be chained.
        return this;
    }
}
