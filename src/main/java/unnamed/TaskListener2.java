package unnamed;

/**
 * Told of the status messages posted on the bus of {@link TaskScheduler}.
 */
public interface TaskListener2 {

    /**
     * Receives the message task that was posted.
     */
    void onMessage(MessageTask task);
}
