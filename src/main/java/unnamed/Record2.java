package unnamed;

/**
 * A marker set on a task of the schedule: a named time.
 */
public class Record2 {

    private final String name;
    private final long time;

    public Record2(String name, long time) {
        this.name = name == null ? "" : name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}
