package unnamed;

/**
 * Two switches the menu builders read before they walk their lists. In the working program the primary one is
 * on (the lists are walked with their bounds checked) and the secondary one is off (no extra bookkeeping).
 */
public final class FeatureFlags {

    /**
     * Volatile, so a change on one thread is seen by menu builders on other threads.
     */
    private static volatile boolean primary = true;
    private static volatile boolean secondary = false;

    private FeatureFlags() {
    }

    public static boolean isPrimary() {
        return primary;
    }

    public static boolean isSecondary() {
        return secondary;
    }

    /** The touch-screen layout ({@link FeatureFlags2#TOUCH_SCREEN}): the dockable views show no tool actions. */
    public static final FeatureFlags2 TOUCH_SCREEN = FeatureFlags2.TOUCH_SCREEN;

    /** The import of the files loaded automatically with a project: part of every edition. */
    public static final class ImportAutoload {

        private ImportAutoload() {
        }

        public static boolean isEnabled() {
            // Always true, whatever the edition or flags.
            return true;
        }
    }

    /** The developer mode: plug-in folders then also take unpacked builds. Off in a released program. */
    public static final class DebugMode {

        private DebugMode() {
        }

        public static boolean isEnabled() {
            // Read again at every call, so it follows DebugFlags without caching.
            return DebugFlags.isDebug();
        }
    }
}
