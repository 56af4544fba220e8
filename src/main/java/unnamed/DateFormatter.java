package unnamed;

import java.text.SimpleDateFormat;

/**
 * The date formats that label a time axis, one for each unit the axis can be read in.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * @param unit the largest unit of the time span shown (see {@link MoneyUtil#largestUnit(long)})
     * @return a format that shows the time down to that unit's resolution
     */
    public static SimpleDateFormat forUnit(IntervalUnit unit) {
        // A null unit throws NullPointerException.
        switch (unit) {
            case DAY:
                return new SimpleDateFormat("dd.MM.yyyy");
            case HOURS:
                return new SimpleDateFormat("dd.MM. HH:mm");
            case MINUTES:
                return new SimpleDateFormat("HH:mm");
            case SECONDS:
                return new SimpleDateFormat("HH:mm:ss");
            default:
                // Any other unit shows milliseconds. Each call returns a new format, since
                // SimpleDateFormat must not be shared across threads.
                return new SimpleDateFormat("HH:mm:ss.SSS");
        }
    }
}
