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
    AutoDetection,
    /** the extended menus of the schedule window (export, move) */
    MY4D_EXTENDED;

    /**
     * The state lives on the enum constant, so there is one setting per process, shared by all
     * callers. Volatile makes a change visible across threads.
     */
    private volatile boolean enabled;

    /**
     * Switches the feature on or off for this run.
     */
    public void set(boolean value) {
        // Does not consult the edition: set(true) switches a feature on even when isAvailable() is
        // false.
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
        // Null counts as off.
        return flag != null && flag.enabled;
    }

    /**
     * @return true when any of {@code flags} is on
     */
    public static boolean anyEnabled(FeatureFlags2... flags) {
        // No flags gives false. A null array throws a NullPointerException.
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
        // True when at least one flag is on, not only when all are.
        return anyEnabled(flags);
    }

    /**
     * @return the feature's name as shown (its identifier, words apart)
     */
    public String getLabel() {
        // For example, DEMOL_EDIT becomes "DEMOL EDIT". Names without underscores, like SafeMode,
        // are shown unchanged.
        return name().replace('_', ' ');
    }

    /**
     * @return true when the standard EDF edition holds the feature (see {@link LevelChecker})
     */
    public boolean isStandard() {
        // Asks about the standard edition, whatever edition is running; isAvailable asks about the
        // running one.
        return LevelChecker.includes(EdfMode.EDFSTANDARD, this);
    }

    /**
     * @return what the feature is for, in a few words
     */
    public String getDescription() {
        switch (this) {
            case POCFeatures: return "Features under trial";
            case SafeMode: return "Start without the last session's state";
            case EVAL: return "Evaluation run";
            case SMART_ONLY: return "Smart views only";
            case ProtectedProjectReading: return "Open protected projects";
            case MSCREATOR: return "Create projects";
            case TOUCH_SCREEN: return "Touch-screen layout";
            case PLATINE_DETECTION: return "Plate detection";
            case CloudSegmentation: return "Point cloud segmentation";
            case DEMOL_EDIT: return "Edit demolition plans";
            case DebugMode: return "Debugging aids";
            case ExportFormat_STEP: return "Export to STEP";
            case MY: return "Personal workspace";
            case RFTAG: return "RF tags";
            case UHDMode: return "UHD display";
            case VolumeObjectCreation: return "Create volume objects";
            case view3D: return "3D view";
            case DEMOL_VIEW: return "View demolition plans";
            case ObjectConstruction: return "Build objects";
            case AutoDetection: return "Automatic detection";
            // Only MY4D_EXTENDED reaches this, and it is described by its identifier.
            default: return name();
        }
    }

    /**
     * @return true when the edition the program runs in ({@link LevelChecker#getMode()}) holds the feature
     */
    public boolean isAvailable() {
        return LevelChecker.includes(this);
    }
}
