package unnamed;

import java.util.List;

/**
 * What a pass over the intervals of a schedule view gathers: the intervals under the point tested, and the intervals
 * selected (drawn highlighted).
 */
public class ScheduleItem {

    /** the intervals under the point tested, or null before one is found */
    public List<Interval> intervals;

    /** the selected intervals, or null when none is */
    public List<Interval> selectedIntervals;
}
