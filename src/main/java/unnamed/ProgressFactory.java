package unnamed;

/** Makes the listeners that follow long work. */
public final class ProgressFactory {

    private ProgressFactory() {
    }

    /** @return a listener writing the work's messages to the log under {@code title} */
    public static ProgressListener3 create(String title) {
        return new StatusSinks(title);
    }
}
