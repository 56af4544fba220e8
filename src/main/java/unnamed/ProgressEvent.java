package unnamed;

/**
 * The progress of a part's work: its state and the part done (0 to 1).
 */
public class ProgressEvent {

    private final ProgressState state;
    private double progress;

    public ProgressEvent(ProgressState state) {
        this.state = state;
    }

    /** @return this event, with the part done set */
    public ProgressEvent withProgress(double progress) {
        this.progress = progress;
        return this;
    }

    public ProgressState getState() {
        return state;
    }

    public double getProgress() {
        return progress;
    }
}
