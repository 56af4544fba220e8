package unnamed;

/** A stage of a task's progress: the part from {@code from} to {@code to} percent, followed by its own progress. */
public class Range {

    private final Progress progress = new Progress();

    public Range(float from, float to) {
        // The progress points back to this stage.
        progress.range = this;
    }

    /** @param steps the number of steps of the stage */
    public Range(float from, float to, int steps) {
        this(from, to);
        // The step count becomes the progress's total.
        progress.setTotal(steps);
    }

    public Progress getProgress() {
        return progress;
    }
}
