package unnamed;

/**
 * A camera sequence of the schedule: a named run of camera positions that can be active (played) and is run from
 * its start after a reset.
 */
public class CameraSequence implements SelectableEntry {

    private String name;
    private boolean active;
    private int position;

    public CameraSequence(String name) {
        this.name = name == null ? "" : name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** @return the step the sequence is at */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Puts the sequence back to its start.
     *
     * @param origin where it restarts from (null: its first step)
     * @param notify whether the views are told
     */
    public void reset(Object origin, boolean notify) {
        position = 0;
        if (notify && AppContext7.getInstance() != null) {
            AppContext7.getInstance().refresh(this);
        }
    }

    /** @return a copy of the sequence, not active */
    public CameraSequence copy() {
        CameraSequence copy = new CameraSequence(name);
        copy.position = position;
        return copy;
    }

    @Override
    public String describe() {
        return name + (active ? " *" : "") + " @" + position;
    }

    @Override
    public String toString() {
        return name;
    }

    private final java.util.List<ScheduleNode> nodes = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** @return the nodes of the sequence, one a camera position, in playing order (the sequence's own list) */
    public java.util.List<ScheduleNode> getNodes() {
        return nodes;
    }

    // When the sequence starts.
    private final java.util.Calendar calendar = java.util.Calendar.getInstance();

    /** @return when the sequence starts (a live calendar) */
    public java.util.Calendar getCalendar() {
        return calendar;
    }
}
