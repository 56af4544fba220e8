/*
 * Checks two date helpers: the day count between two dates keeps fractions, and the time-ago text
 * is the clock time lying that far back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.text.DateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

class DateUtilsTest {

    @Test
    void daysBetweenKeepsTheFractionOfADay() {
        // 36 hours is 36 × 60 × 60 × 1000 ms, which comes to 1.5 days.
        assertEquals(1.5, DateUtils.daysBetween(new Date(0L), new Date(36L * 60 * 60 * 1000)));
    }

    @Test
    void timeAgoShowsTheClockTimeThatLongAgo() {
        assertEquals(DateFormat.getTimeInstance().format(new Date(0L)), DateUtils.formatTimeAgo(System.currentTimeMillis()));
    }
}
