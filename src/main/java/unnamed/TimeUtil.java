package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

/**
 * Machine figures that the start-up report logs: the total and available physical memory, in megabytes.
 */
public class TimeUtil {

    /**
     * A binary megabyte: 1,048,576 bytes.
     */
    private static final long MEGABYTE = 1024L * 1024L;

    private TimeUtil() {
    }

    /**
     * @param bytes a number of bytes
     * @return the number in whole megabytes, or {@code -1} when it is not known
     */
    public static String format(long bytes) {
        if (bytes < 0) {
            return String.valueOf(-1);
        }
        // Integer division rounds down, so 1,572,864 bytes gives "1".
        return String.valueOf(bytes / MEGABYTE);
    }

    /**
     * @return the total physical memory of the machine in bytes, {@code -1} when the platform does not tell
     */
    public static long getTotal() {
        OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        // Only the com.sun extension reports physical memory; with any other bean the answer is
        // -1.
        if (bean instanceof com.sun.management.OperatingSystemMXBean) {
            return ((com.sun.management.OperatingSystemMXBean) bean).getTotalMemorySize();
        }
        return -1;
    }

    /**
     * @return the free physical memory of the machine in bytes, {@code -1} when the platform does not tell
     */
    public static long getAvailable() {
        OperatingSystemMXBean bean = ManagementFactory.getOperatingSystemMXBean();
        if (bean instanceof com.sun.management.OperatingSystemMXBean) {
            return ((com.sun.management.OperatingSystemMXBean) bean).getFreeMemorySize();
        }
        return -1;
    }

    /** Logs {@code message} with the milliseconds since {@code startMillis}. */
    public static void logElapsed(String message, long startMillis) {
        // The number follows the message directly, so the message must end with its own separator.
        // A clock change during the task skews it.
        Log.logger.debug(message + (System.currentTimeMillis() - startMillis) + " ms");
    }

    /** A step of a long image job: the memory left is logged (at debug level) when {@code log} is set. */
    public static void update(boolean log) {
        if (log) {
            // The figure is in whole megabytes; -1 means the platform does not report it.
            Log.logger.debug("available memory (MB): " + format(getAvailable()));
        }
    }
}
