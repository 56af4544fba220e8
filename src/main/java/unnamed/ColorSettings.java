package unnamed;

import java.awt.Color;

/**
 * The colours and the current presets and values of the effect, as the effect settings panel last set them.
 */
public class ColorSettings {

    private Color primaryColor = EffectSettingsPanel.primaryColor;
    private Color secondaryColor = EffectSettingsPanel.secondaryColor;
    private KernelPreset kernelPreset = new CustomPreset();
    private SizePreset sizePreset = new KernelSettings();
    private int offset;
    private int scale;
    private boolean flag;
    private int strength;
    private int radius;
    private int threshold;

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    /** Sets both colours at once. */
    public void setColors(Color primary, Color secondary) {
        this.primaryColor = primary;
        this.secondaryColor = secondary;
    }

    public KernelPreset getKernelPreset() {
        return kernelPreset;
    }

    public void setKernelPreset(KernelPreset kernelPreset) {
        this.kernelPreset = kernelPreset;
    }

    public SizePreset getSizePreset() {
        return sizePreset;
    }

    public void setSizePreset(SizePreset sizePreset) {
        this.sizePreset = sizePreset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
