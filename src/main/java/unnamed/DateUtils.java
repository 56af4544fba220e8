/*
 * Static helpers that turn Dates and millisecond or second counts into text and back, built on
 * SimpleDateFormat, DateTimeFormatter and DurationFormatUtils. Most fixed patterns and labels come
 * from the string table C, which the static initializer fills before the public pattern constants
 * read it. Duration output follows one path: a count becomes whole seconds, splitSeconds breaks it
 * into days, hours, minutes and seconds, and formatParts labels the nonzero parts. Parse failures
 * are logged through Log.logger and yield null or an empty string rather than an exception.
 * defaultPattern is the one non-final static field.
 */
package unnamed;

import annotations.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.DurationFormatUtils;

/**
 * Data/Zeit Hilfsmethoden
 */
public class DateUtils {
    // -----------------------------------------
    // Statics
    // -----------------------------------------

    private static final String[] C;

    /**
     * Private so the class is used only through its static methods.
     */
    private DateUtils() {
    }

    // Decodes the string table from two packed, length-prefixed tables
    static {
        // Holds 25 entries, and count advances once per decoded chunk, so the two tables together
        // must not yield more than 25 chunks or the store throws ArrayIndexOutOfBoundsException.
        String[] decoded = new String[25];
        int count = 0;
        String s = "";
        int length = s.length();
        // Only the first chunk length is given here; each later length is read from the character
        // after the previous chunk, which is why position starts at -1 and is incremented before
        // each substring.
        int chunkLength = 19;
        int position = -1;
        int salt = 109;
        boolean lastTable = false;
        // With an empty source the loop is skipped and every slot is filled, so later reads of C
        // never see null.
        if (s.isEmpty()) {
            java.util.Arrays.fill(decoded, "");
        } else
        while (true) {
            position++;
            char[] data = s.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < data.length; ++i) {
                int mask;
                // The key for each character combines salt with one of seven masks chosen by its
                // index in the chunk, so the key cycles every seven characters and restarts with
                // each chunk.
                switch (i % 7) {
                    case 0:
                        mask = 79;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                data[i] = (char) (data[i] ^ (salt ^ mask));
            }
            decoded[count++] = new String(data).intern();
            position += chunkLength;
            // More chunks remain in this table: the character at position holds the next chunk
            // length and is stepped over by the increment at the loop top.
            if (position < length) {
                chunkLength = s.charAt(position);
                continue;
            }
            if (lastTable) {
                break;
            }
            // The first table is done, so the same loop restarts on the second table with its own
            // first length and salt.
            s = "";
            length = s.length();
            chunkLength = 3;
            position = -1;
            salt = 52;
            lastTable = true;
        }
        C = decoded;
    }

    /**
     * Java runs static initializers in source order, so these read C after the block above; moved
     * above it, they would hit a null C and throw NullPointerException.
     */
    public static final String ELAPSED_PATTERN = C[8];
    public static final String DURATION_PATTERN = C[2];

    public static final String LOG_PATTERN = C[5];
    public static final String DATE_PATTERN = C[4];
    public static final String TIME_PATTERN = C[13];
    public static final String DATETIME_PATTERN = C[14];
    public static final String TIMESTAMP_PATTERN = C[18];
    public static final String ZERO_DATE = C[0];

    /**
     * parseDate tries these patterns in this order and keeps the first that parses.
     */
    public static final String[] FORMAT_PATTERNS = new String[]{TIME_PATTERN, ZERO_DATE, DURATION_PATTERN, TIMESTAMP_PATTERN, C[9]};

    /**
     * createDefaultFormat, formatDate, nowDefault and formatCurrent read this on every call, so
     * changing it changes all of them.
     */
    protected static String defaultPattern = C[0];

    public static String getDefaultPattern() {
        return defaultPattern;
    }

    // -----------------------------------------
    // Dates and Times
    // -----------------------------------------

    public static String formatNow(String pattern) {
        // A fresh SimpleDateFormat per call means no instance of this non-thread-safe class is
        // shared between threads.
        Date now = new Date();
        return createFormat(pattern).format(now);
    }

    @Nullable
    public static Date parseDate(@Nullable Object value) {
        if (value instanceof String) {
            if (((String) value).isEmpty()) return null;
            String errorString = "";
            // The first pattern whose parse succeeds wins; SimpleDateFormat.parse(String) needs
            // only a matching prefix, so trailing text does not make an earlier pattern fail.
            for (String pattern : FORMAT_PATTERNS) {
                SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
                try {
                    return dateFormat.parse((String) value);
                } catch (ParseException e) {
                    errorString = e.getMessage();
                }
            }
            // Only the message of the last failed pattern is logged.
            Log.logger.error(errorString);
            return null;
        } else if (value instanceof Date) {
            return (Date) value;
        } else if (value instanceof Long) {
            return new Date((Long) value);
        }
        return null;
    }

    public static SimpleDateFormat createFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat(C[21]);
    }

    public static SimpleDateFormat createTimeFormat() {
        return new SimpleDateFormat(C[13]);
    }

    public static SimpleDateFormat createZoneFormat() {
        return new SimpleDateFormat(C[20]);
    }

    public static SimpleDateFormat createIsoFormat() {
        return new SimpleDateFormat(C[16]);
    }


    public static String nowDefault() {
        // Uses defaultPattern, whereas nowDate always uses C[0], so the two differ once
        // defaultPattern is changed.
        return formatDate(new Date());
    }

    public static String nowTimestamp() {
        return formatNow(C[18]);
    }

    public static String nowDate() {
        return formatNow(C[0]);
    }

    public static String nowTime() {
        return formatNow(C[11]);
    }

    public static String nowDay() {
        return formatNow(C[19]);
    }


    public static SimpleDateFormat createDefaultFormat() {
        SimpleDateFormat result = new SimpleDateFormat(getDefaultPattern());
        return result;
    }


    public static String formatDate(Date target) {
        DateFormat format = createDefaultFormat();
        return format.format(target);
    }

    /**
     * Format aktuelles Datum mittels Defaultformat
     */
    public static String formatCurrent() {
        return formatCurrentWith(getDefaultPattern());
    }

    public static String formatCurrentWith(String pattern) {
        return formatDateWith(now(), pattern);
    }

    /**
     * Liefert aktuelles Datum
     */
    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    /**
     * Millisekunden seit 1970
     */
    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Format any Date object using format pattern
     */
    public static String formatDateWith(Date target, String pattern) {
        String result = "";
        // A null date gives an empty string instead of an exception.
        if (target == null) return "";
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        result = dateFormat.format(target);
        return result;
    }

    /**
     * Parse date string using pattern
     */
    public static Date parseDateWith(String target, String pattern) {
        Date result = null;
        DateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            result = format.parse(target);
        } catch (ParseException e) {
            // After logging the input and pattern the method returns null, so callers must check
            // the result.
            Log.logger.error(C[22] + target + C[3] + pattern + "");
        }
        return result;
    }

    public static double daysBetween(Date dateX, Date dateY) {
        long diff = dateY.getTime() - dateX.getTime();
        // Milliseconds per day; the division keeps fractions, so a 129,600,000 ms gap gives 1.5,
        // and dateY before dateX gives a negative result.
        final int day = 86400000;
        return (double) diff / day;
    }


    public static String formatDuration(long seconds) {
        String label = C[1];
        String longDuration = C[12];
        String yearDuration = C[15];
        String dur;
        // Negative counts become zero before being turned into milliseconds for
        // DurationFormatUtils, which zero-pads the fields.
        if (seconds < 0) seconds = 0;
        // Under one day, under two days and longer each get their own pattern: 90,000 s is past
        // 86,400 but below 172,800, so it takes longDuration.
        if (seconds < 86400) {
            dur = DurationFormatUtils.formatDuration(seconds * 1000, label, true);
        } else if (seconds < 2 * 86400) {
            dur = DurationFormatUtils.formatDuration(seconds * 1000, longDuration, true);
        } else {
            dur = DurationFormatUtils.formatDuration(seconds * 1000, yearDuration, true);
        }
        return dur;
    }


    /**
     * Format seconds in readable time format
     */
    public static String formatSeconds(long seconds) {
        // The argument is first rounded through toRoundedSeconds, which relies on Log.toSeconds
        // for the conversion.
        return formatDuration(toRoundedSeconds(seconds));
    }


    /**
     * Split seconds into days, hours, minutes and seconds
     */
    public static long[] splitSeconds(long seconds) {
        // Each step divides by the unit and keeps the remainder: 93,784 gives s=4, then 1,563
        // minutes gives m=3, 26 hours gives h=2 and d=1, returning {1, 2, 3, 4}.
        long s = seconds >= 60 ? seconds % 60 : seconds;
        long m = (seconds /= 60) >= 60 ? seconds % 60 : seconds;
        long h = (seconds /= 60) >= 24 ? seconds % 24 : seconds;
        long d = (seconds /= 24);
        return new long[]{d, h, m, s};
    }

    public static String formatParts(long[] parts) {
        // Labels follow the {days, hours, minutes, seconds} order of splitSeconds, so parts needs
        // at least four entries.
        String[] labels = new String[]{C[10], C[7], C[17], C[6]};
        StringBuilder sb = new StringBuilder(100);
        for (int i = 0; i < labels.length; i++) {
            // Zero parts are skipped and each kept part starts with a space, so a non-empty result
            // has a leading space.
            if (parts[i] > 0) {
                sb
                        .append(" ")
                        .append(parts[i])
                        .append(labels[i])
                        .append(pluralSuffix(parts[i]))
                ;
            }
        }
        // When every part is zero, C[23] is used instead of an empty string.
        if (sb.length() == 0) sb.append(C[23]);
        return sb.toString();
    }

    public static String pluralSuffix(long v) {
        return v == 1 ? "" : "";
    }

    /**
     * Format given interval as readable duration format
     */
    public static String formatElapsed(long interval) {
        return formatParts(splitElapsed(interval));
    }

    /**
     * Format difference between two timestamps
     */
    public static String formatDifference(long start, long end) {
        long elapsed = end - start;
        // sek is elapsed divided by one million, truncated; the remainder is appended as a double,
        // so 2,500,000 yields "2" followed by "500000.0".
        int sek = (int) (elapsed * 1E-6);
        return sek + "" + (elapsed - 1E6 * sek);
    }

    /**
     * Format given milliseconds in readable format
     */
    public static String formatMillis(long millis) {
        // Float division then the cast truncates, so 61,999 ms becomes 61 s and splits to {0, 0,
        // 1, 1}.
        long seconds = (long) (millis / 1000f);
        return formatParts(splitSeconds(seconds));
    }

    public static long[] splitElapsed(long interval) {
        return splitSeconds(toRoundedSeconds(interval) + 0L);
    }

    public static long toRoundedSeconds(long interval) {
        // Log.toSeconds does the unit conversion and Math.round takes it to the nearest whole
        // second.
        return Math.round(Log.toSeconds(interval));
    }

    public static String formatTimeAgo(long interval) {
        long subtracted = currentMillis();
        subtracted -= interval;
        Date target = new Date(subtracted);

        // getTimeInstance prints only the time of day in the default locale, so a target on
        // another day shows no date.
        DateFormat dateFormat = DateFormat.getTimeInstance();
        return dateFormat.format(target);
    }


    public static String reformatDate(String dateString, String patternString, String patterString) {
        String rv = "";
        DateTimeFormatter fromPattern = DateTimeFormatter.ofPattern(patternString);
        DateTimeFormatter toPattern = DateTimeFormatter.ofPattern(patterString);
        try {
            // The text is parsed with the first pattern and printed with the second; on a parse
            // error the source pattern and input are logged and the empty string is returned.
            rv = toPattern.format(fromPattern.parse(dateString));
        } catch (DateTimeParseException e) {
            Log.logger.error(C[24], patternString, dateString);
        }
        return rv;
    }

    /** @return the time since {@code start} (a time in milliseconds) as hours, minutes and seconds: 1:02:03 */
    public static String formatElapsedCompact(long start) {
        // A start in the future clamps to zero; hours are not wrapped, so 90,000 s prints as
        // 25:00:00.
        long seconds = Math.max(0, System.currentTimeMillis() - start) / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
