package unnamed;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * The edition (licence tier) the program runs in, and the features each edition holds. The licence sets the
 * edition with {@link #check}; until a licence has been accepted it is {@link EdfMode#UNDEFINED}, which holds no
 * feature. The start switches (safe mode, debugging, evaluation, proof-of-concept features, the smart-only mode)
 * belong to no edition.
 */
public final class LevelChecker {

    /** What every licensed edition shows: the 3D and demolition views and the touch-screen layout. */
    private static final Set<FeatureFlags2> VIEWING = EnumSet.of(FeatureFlags2.view3D, FeatureFlags2.DEMOL_VIEW,
            FeatureFlags2.TOUCH_SCREEN);
    /** What the standard editions add: building and detecting objects, protected projects. */
    private static final Set<FeatureFlags2> STANDARD = EnumSet.of(FeatureFlags2.ObjectConstruction,
            FeatureFlags2.AutoDetection, FeatureFlags2.PLATINE_DETECTION, FeatureFlags2.MY,
            FeatureFlags2.ProtectedProjectReading);
    /** What the advanced editions add: editing, segmentation, volumes, tags, UHD, STEP export, project creation. */
    private static final Set<FeatureFlags2> ADVANCED = EnumSet.of(FeatureFlags2.DEMOL_EDIT,
            FeatureFlags2.CloudSegmentation, FeatureFlags2.VolumeObjectCreation, FeatureFlags2.RFTAG,
            FeatureFlags2.UHDMode, FeatureFlags2.ExportFormat_STEP, FeatureFlags2.MSCREATOR);

    /**
     * This map is filled once in the static block below, with an entry for every edition.
     */
    private static final Map<EdfMode, Set<FeatureFlags2>> FEATURES = new EnumMap<>(EdfMode.class);

    static {
        for (EdfMode edition : EdfMode.values()) {
            Set<FeatureFlags2> features = EnumSet.noneOf(FeatureFlags2.class);
            switch (edition) {
                // The cases fall through on purpose, so each tier adds its own set and then
                // everything below it. For example, EXPERT holds ADVANCED, STANDARD and VIEWING,
                // and DISTRIB holds VIEWING only.
                case EXPERT:
                case EDFAVANCEE:
                    features.addAll(ADVANCED);
                    // the advanced editions hold the standard ones
                case STANDARD:
                case EDFSTANDARD:
                    features.addAll(STANDARD);
                    // and the standard ones the viewing features
                case DISCOVERPLUS:
                case DISTRIB:
                    features.addAll(VIEWING);
                    break;
                // Any other edition, UNDEFINED included, gets an empty set rather than null, so
                // lookups in includes never hit a missing entry.
                default:
                    break;
            }
            FEATURES.put(edition, features);
        }
    }

    /**
     * The field is volatile so that an edition set on one thread is seen at once by the threads
     * that query features.
     */
    private static volatile EdfMode mode = EdfMode.UNDEFINED;

    private LevelChecker() {
    }

    /**
     * Sets the edition the program runs in, as the licence gives it.
     *
     * @param edition the edition; null stands for {@link EdfMode#UNDEFINED}
     */
    public static void check(EdfMode edition) {
        // Mapping null to UNDEFINED keeps mode non-null for every query below.
        mode = edition == null ? EdfMode.UNDEFINED : edition;
    }

    /**
     * @return the edition the program runs in
     */
    public static EdfMode getMode() {
        return mode;
    }

    /**
     * @return true when the edition is an advanced one (expert, EDF advanced)
     */
    public static boolean isAdvanced() {
        // These are the same two editions that receive the ADVANCED set.
        return mode == EdfMode.EXPERT || mode == EdfMode.EDFAVANCEE;
    }

    /**
     * @param feature a feature
     * @return true when the edition the program runs in holds the feature
     */
    public static boolean includes(FeatureFlags2 feature) {
        return includes(mode, feature);
    }

    /**
     * @param edition an edition
     * @param feature a feature
     * @return true when {@code edition} holds the feature
     */
    public static boolean includes(EdfMode edition, FeatureFlags2 feature) {
        // A non-null edition always has an entry, so get never returns null here.
        return edition != null && feature != null && FEATURES.get(edition).contains(feature);
    }

    /**
     * @return true when the edition is the premium one (expert)
     */
    public static boolean isPremium() {
        return mode == EdfMode.EXPERT;
    }

    /**
     * @return true when the edition is an old viewing-only one (discover plus, distributor)
     */
    public static boolean isLegacy() {
        return mode == EdfMode.DISCOVERPLUS || mode == EdfMode.DISTRIB;
    }

    /**
     * @return whether the program runs in an edition the licence gave
     */
    public static boolean check() {
        // This differs from check(EdfMode), which sets the edition. This overload only reads it.
        return mode != EdfMode.UNDEFINED;
    }
}
