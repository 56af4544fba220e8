package unnamed;

/**
 * The progress report of a {@link ProcessTask}: a map of the task, its counts, its status and its progress
 * (0..1), handed to the task's {@link TaskListener}s.
 */
public class TaskEvent {

    private final Settings2 data;

    /**
     * @param source the task that reports
     * @param data what it reports
     */
    public TaskEvent(ProcessTask source, Settings2 data) {
        // The source is not kept; only the data is held, as given.
        this.data = data;
    }

    /** @return what the task reports */
    public Settings2 getData() {
        return data;
    }
}
