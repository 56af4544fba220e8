package unnamed;

/**
 * An element of the schedule: the scheduled work on an object of the scene, in a schedule.
 */
public class ScheduleNode implements SelectableEntry {

    private String name;
    private ItemData schedule;
    private SceneObject target;

    public ScheduleNode(String name, ItemData schedule, SceneObject target) {
        this.name = name == null ? "" : name;
        this.schedule = schedule;
        this.target = target;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    /** @return the schedule the element belongs to, or null */
    public ItemData getSchedule() {
        return schedule;
    }

    public void setSchedule(ItemData schedule) {
        this.schedule = schedule;
    }

    /** @return the object of the scene the element works on, or null */
    public SceneObject getTarget() {
        return target;
    }

    /** @return a copy of the element (same schedule and object) */
    public ScheduleNode copy() {
        return new ScheduleNode(name, schedule, target);
    }

    @Override
    public String describe() {
        return name + (schedule == null ? "" : " / " + schedule.getName())
                + (target == null ? "" : " / " + target.getViewName());
    }

    @Override
    public String toString() {
        return name;
    }
}
