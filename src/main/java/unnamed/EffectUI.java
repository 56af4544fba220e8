package unnamed;

/**
 * The program's effect user interface state: the one {@link ColorSettings} the effect is drawn with.
 */
public final class EffectUI {

    /**
     * A single instance, so every caller shares the same ColorSettings.
     */
    private static final EffectUI INSTANCE = new EffectUI();

    private final ColorSettings colorSettings = new ColorSettings();

    private EffectUI() {
    }

    public static EffectUI getInstance() {
        return INSTANCE;
    }

    public ColorSettings getColorSettings() {
        return colorSettings;
    }
}
