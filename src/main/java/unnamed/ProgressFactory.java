package unnamed;

/** Makes the listeners that follow long work. */
public final class ProgressFactory {

    private ProgressFactory() {
    }

    /** @return a listener writing the work's messages to the log under {@code title} */
    public static ProgressListener3 create(String title) {
        return new StatusSinks(title);
    }

    /** @return a listener under {@code title}, showing {@code message} at {@code progress} (0 to 1) */
    public static ProgressListener3 create(String title, String message, float progress) {
        ProgressListener3 listener = create(title);
        // The progress is reported before the listener is returned, so the caller receives it
        // already showing the message.
        listener.accept(progress, message);
        return listener;
    }
}
