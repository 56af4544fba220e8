/*
 * Keeps the scale, offset and flag of the user's own kernel preset in mutable fields, read and
 * written through the KernelPreset accessors, and is shown as the translation of "custom".
 */
package unnamed;

/**
 * The user's own kernel preset: the values last set in the effect settings panel.
 */
public class CustomPreset implements KernelPreset {

    private int scale;
    private int offset;
    private boolean flag;

    public CustomPreset() {
        // The default offset is multiplied by 100 and truncated to an int, so 0.25 becomes 25.
        this(EffectSettingsPanel.DEFAULT_SCALE, (int) (EffectSettingsPanel.DEFAULT_OFFSET * 100), false);
    }

    public CustomPreset(double scale, int offset, boolean flag) {
        // The scale is truncated toward zero, so 2.9 is stored as 2.
        this.scale = (int) scale;
        this.offset = offset;
        this.flag = flag;
    }

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean isFlag() {
        return flag;
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return Messages.translate("custom");
    }
}
