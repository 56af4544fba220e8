package unnamed;

import java.util.Calendar;

/**
 * Places times on the time axis of the schedule's timeline view.
 */
public final class TimeScale {

    private TimeScale() {
    }

    /**
     * @param time     the time to place (null: the axis start)
     * @param timeline the time at the start of the axis
     * @param unit     the milliseconds one pixel stands for
     * @param width    the width of the axis in pixels (a time past the axis lies past it)
     * @return the x of the time on the axis, in pixels from its start
     */
    public static double computeOffset(Calendar time, Calendar timeline, long unit, int width) {
        if (time == null || timeline == null || unit <= 0) {
            return 0;
        }
        // The result is not clamped to width, and earlier times give a negative x. Example: 5,000
        // ms past the start at 100 ms per pixel gives x 50.
        return (time.getTimeInMillis() - timeline.getTimeInMillis()) / (double) unit;
    }
}
