package unnamed;

/**
 * A marker set on a task of the schedule: a named time.
 */
public class Record2 {
}
