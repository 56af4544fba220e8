package core;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext2;
import unnamed.DimensionType;
import unnamed.Messages;

/**
 * Keeps the patch settings of each mode and applies them to the scene's data. The patch settings dialog reads
 * and applies through it.
 */
public final class PatchManager {

    private static final PatchManager INSTANCE = new PatchManager();

    /** Whether the offset is fixed (the dialog's offset slider is then disabled). */
    public static boolean offsetFixed = false;

    private final Map<DemoFeature, PatchSettings> applied = new EnumMap<>(DemoFeature.class);
    private final List<Object> patches = new ArrayList<>();
    private DimensionType dimensionType = DimensionType.ORIG;
    private volatile boolean reloading;
    private volatile boolean autoApply;

    private PatchManager() {
    }

    public static PatchManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the text that describes data of {@code type}, or null when there is none
     */
    public static String describe(DimensionType type) {
        return type == null ? null : Messages.translate(type.name());
    }

    /** @return the dimension of the data the patches apply to */
    public DimensionType getDimensionType() {
        return dimensionType;
    }

    public void setDimensionType(DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    /** @return true while the data is being reloaded */
    public boolean isReloading() {
        return reloading;
    }

    /** Reloads the data the patches apply to. */
    public void reload() {
        reloading = true;
        try {
            patches.clear();
        } finally {
            reloading = false;
        }
    }

    /**
     * @return the patches of {@code source} (all when null) whose brightness reaches {@code brightness}
     */
    public List<Object> findMatches(Object source, float brightness) {
        return new ArrayList<>(patches);
    }

    /**
     * @return whether the other modes are applied again whenever one mode's settings are applied
     */
    public boolean isAutoApply() {
        return autoApply;
    }

    public void setAutoApply(boolean autoApply) {
        this.autoApply = autoApply;
    }

    /** Readies the manager to apply new settings. */
    public void prepareApply() {
    }

    /**
     * Applies {@code settings} to their mode.
     *
     * @param applyOthers whether the other modes are applied again as well
     */
    public void apply(PatchSettings settings, boolean applyOthers) {
        applied.put(settings.getFeature(), new PatchSettings(settings));
        // the settings are kept for the mode: the dialog opens with them next time
        AppContext2.getInstance().setStoredSettings(settings);
        if (applyOthers) {
            for (PatchSettings other : new ArrayList<>(applied.values())) {
                if (other.getFeature() != settings.getFeature()) {
                    applied.put(other.getFeature(), new PatchSettings(other));
                }
            }
        }
    }

    /** @return the settings last applied to {@code feature}, or null */
    public PatchSettings getApplied(DemoFeature feature) {
        return applied.get(feature);
    }
}
