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
        return ManagementFactory.getOperatingSystemMXBean();
    }
}
