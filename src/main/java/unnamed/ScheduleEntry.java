package unnamed;

/**
 * The entry of a node in its schedule: whether the schedule still moves the node's object (the transform window
 * asks before it moves an object that is active).
 */
public class ScheduleEntry {

    private boolean active;

    /**
     * False until setActive(true).
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
