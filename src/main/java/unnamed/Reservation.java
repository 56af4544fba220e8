package unnamed;

/**
 * A time range in which a task's object is held (its path may not move it): a constraint of a
 * {@link Selection}.
 */
public class Reservation {

    private final long start;
    private final long end;

    public Reservation(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /** @return whether the time lies in the range (ends included) */
    public boolean isActiveAt(long time) {
        return time >= start && time <= end;
    }
}
