package unnamed;

/**
 * A task of a chain declared by its numbers: it works through a number of steps, each taking a time, and tells
 * its listeners of its progress after each step. It belongs to the step named by its source name.
 */
public class TaskSpec extends Task {

    private final int steps;
    private final int stepMillis;
    /**
     * volatile because the worker advances it while tables read it through getValue.
     */
    private volatile int step;
    private String description;
    private String sourceName;

    /**
     * @param name        the task's name, or null to go by its description
     * @param steps       the number of steps of its work
     * @param stepMillis  the time a step takes, in milliseconds
     * @param description its description, or null
     * @param step        the steps already done
     */
    public TaskSpec(String name, int steps, int stepMillis, String description, int step) {
        setName(name);
        this.steps = steps;
        this.stepMillis = stepMillis;
        this.description = description;
        this.step = step;
    }

    @Override
    public String getName() {
        // Falls back to the description when no name was given; both may be null.
        return super.getName() != null ? super.getName() : description;
    }

    @Override
    public String getKey() {
        return sourceName;
    }

    /** @return the part of the work done, in percent */
    @Override
    public Object getValue() {
        // Integer percent: 3 of 8 steps gives 37. No steps counts as fully done, which also avoids
        // dividing by zero.
        return steps <= 0 ? 100 : step * 100 / steps;
    }

    @Override
    protected void work() throws InterruptedException {
        // Cancellation is checked before each step, so it takes effect only after the current
        // sleep ends.
        while (step < steps && !isCancelled()) {
            // An interrupt ends the work with InterruptedException, which execute reports as a
            // failure.
            Thread.sleep(stepMillis);
            step++;
            // Listeners are told after every step, on the worker thread.
            fire(TaskListener::onTaskUpdated);
        }
    }

    public void setDescription(String description) {
        this.description = description;
        // Tells listeners on the caller's thread.
        fire(TaskListener::onTaskChanged);
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTargetName(String targetName) {
    }
}
