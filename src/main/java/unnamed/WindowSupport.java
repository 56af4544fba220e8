package unnamed;

import java.util.Locale;
import java.util.Set;

/**
 * What the system the program runs on prefers (its units, ...).
 */
public class WindowSupport {

    /** The countries that don't measure in metric units. */
    private static final Set<String> NON_METRIC = Set.of("US", "LR", "MM");

    private WindowSupport() {
    }

    /** @return whether windows must stay opaque: the screen can't show translucent windows */
    public static boolean isOpaqueRequired() {
        java.awt.GraphicsEnvironment env = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment();
        // A headless environment has no screen device to ask, so the headless check must come
        // first; headless counts as opaque.
        return env.isHeadlessInstance() || !env.getDefaultScreenDevice()
                .isWindowTranslucencySupported(java.awt.GraphicsDevice.WindowTranslucency.TRANSLUCENT);
    }

    /** @return whether the user's locale measures in metric units */
    public static boolean isMetric() {
        // A locale with no country code is not in the set, so it counts as metric.
        return !NON_METRIC.contains(Locale.getDefault().getCountry());
    }

    /** @return whether the program runs on Windows */
    public static boolean isWindows() {
        // The operating system is read once by commons-lang, when SystemUtils is loaded.
        return org.apache.commons.lang3.SystemUtils.IS_OS_WINDOWS;
    }
}
