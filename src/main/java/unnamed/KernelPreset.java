package unnamed;

/**
 * A preset of the effect kernel: its scale, offset (in hundredths) and flag. {@link #resolve()} gives the
 * predefined preset with the same values, or this one when none matches.
 */
public interface KernelPreset {

    int getScale();

    void setScale(int scale);

    int getOffset();

    void setOffset(int offset);

    boolean isFlag();

    void setFlag(boolean flag);

    /**
     * @return the predefined preset ({@link KernelPresets}) with this preset's values, or this preset
     */
    default KernelPreset resolve() {
        for (KernelPresets preset : KernelPresets.values()) {
            // All three values must match. The first constant in declaration order wins, and a
            // custom preset with equal values gives way to the constant.
            if (preset.getScale() == getScale() && preset.getOffset() == getOffset() && preset.isFlag() == isFlag()) {
                return preset;
            }
        }
        return this;
    }
}
