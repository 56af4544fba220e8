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
        // Both ends are included: a range from 10 to 20 is active at 10 and at 20.
        return time >= start && time <= end;
    }

    /**
     * Empty rather than null, even when the constructor is given null.
     */
    private String id = "";
    private String description = "";

    /**
     * A numbered range with its description, as a detail panel adds it.
     *
     * @param id its number in its element's list
     * @param description what it holds the object for
     * @param reference the element's start (the range is kept as the times given, absolute or not)
     * @param absolute whether start and end are fixed times
     * @param start when it starts
     * @param end when it ends
     */
    public Reservation(String id, String description, long reference, boolean absolute, long start, long end) {
        this(start, end);
        this.id = id == null ? "" : id;
        this.description = description == null ? "" : description;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /** @return the length of the range in milliseconds */
    public long getDuration() {
        // e.g. 1000 to 4000 gives 3000; the result is negative when end lies before start.
        return end - start;
    }

    public long getStartTime() {
        return start;
    }

    public long getEndTime() {
        return end;
    }
}
