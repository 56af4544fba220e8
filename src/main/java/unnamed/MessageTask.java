package unnamed;

/**
 * A status message of a scan job ({@link DetectionMessage}, {@link PropagationMessage}, ...) posted on the bus of
 * {@link TaskScheduler} to its {@link TaskListener2}s.
 */
public class MessageTask {

    /**
     * Any object; receivers must test its type.
     */
    private final Object message;

    public MessageTask(Object message) {
        this.message = message;
    }

    /** @return the message carried */
    public Object getMessage() {
        return message;
    }
}
