package unnamed;

import java.util.Date;

/**
 * Date comparisons.
 */
public final class DateHelper {

    private DateHelper() {
    }

    /** @return whether both stand for the same instant */
    public static boolean isSame(Date a, Date b) {
        // A null argument throws NullPointerException.
        return a.getTime() == b.getTime();
    }
}
