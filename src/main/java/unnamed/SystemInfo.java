package unnamed;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

/**
 * What the program runs on, as shown on the splash window and in reports: the operating system (its name,
 * version and architecture, through the JVM's management bean).
 */
public class SystemInfo {

    /** @return the operating system the program runs on */
    public OperatingSystemMXBean getOperatingSystem() {
        // Returns the JVM's platform bean for the operating system; its name, version and
        // architecture come from there.
        return ManagementFactory.getOperatingSystemMXBean();
    }

    /** @return the name of the operating system */
    public static String getName() {
        // The empty default means this never returns null, even when the property is not set.
        return System.getProperty("os.name", "");
    }

    /** @return the version of the operating system */
    public static String getVersion() {
        return System.getProperty("os.version", "");
    }

    /**
     * @return true when the licence of this session lets the program run without a time limit: the licence
     *         library accepted it (see {@link Config2#isGranted()}) and it names no end
     */
    public boolean isEnabled() {
        Config2 licence = AppContext3.getInstance().getLicenseConfig();
        // No licence loaded yields false before any of its getters are called.
        return licence != null && licence.isGranted() && licence.getExpiryText().isEmpty();
    }
}
