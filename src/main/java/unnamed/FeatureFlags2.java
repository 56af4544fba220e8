package unnamed;

/**
 * Features that a licence edition or a start option switches on. Each flag is off until it is set for this run.
 */
public enum FeatureFlags2 {
    POCFeatures,
    SafeMode,
    EVAL,
    SMART_ONLY,
    ProtectedProjectReading,
    MSCREATOR,
    TOUCH_SCREEN,
    PLATINE_DETECTION,
    CloudSegmentation,
    DEMOL_EDIT,
    DebugMode,
    ExportFormat_STEP,
    MY,
    RFTAG,
    UHDMode,
    VolumeObjectCreation,
    view3D,
    DEMOL_VIEW,
    ObjectConstruction,
    AutoDetection;

    private volatile boolean enabled;

    /**
     * Switches the feature on or off for this run.
     */
    public void set(boolean value) {
        enabled = value;
    }

    /**
     * @return true when the feature is on
     */
    public boolean isSet() {
        return enabled;
    }

    /**
     * @return true when the feature is on
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return true when {@code flag} is on
     */
    public static boolean isEnabled(FeatureFlags2 flag) {
        return flag != null && flag.enabled;
    }

    /**
     * @return true when any of {@code flags} is on
     */
    public static boolean anyEnabled(FeatureFlags2... flags) {
        for (FeatureFlags2 flag : flags) {
            if (isEnabled(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the feature is on
     */
    public boolean isActive() {
        return enabled;
    }

    /**
     * @return true when the feature is on (and so supported in this run)
     */
    public boolean isSupported() {
        return enabled;
    }

    /**
     * @return true when any of {@code flags} is on
     */
    public static boolean areEnabled(FeatureFlags2... flags) {
        return anyEnabled(flags);
    }
}
