/*
 * Holds the effect's two colours and its kernel and size presets. Both colours are changed
 * together through setColors. The presets start as fresh CustomPreset and KernelSettings objects.
 */
package unnamed;

import java.awt.Color;

/**
 * The colours and the current presets and values of the effect, as the effect settings panel last set them.
 */
public class ColorSettings {

    /**
     * These fields take EffectSettingsPanel's static colours when the instance is built. Later
     * reassignments of those statics don't reach an existing instance.
     */
    private Color primaryColor = EffectSettingsPanel.primaryColor;
    private Color secondaryColor = EffectSettingsPanel.secondaryColor;
    private KernelPreset kernelPreset = new CustomPreset();
    private SizePreset sizePreset = new KernelSettings();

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

    public void setOffset(int offset) {
    }

    public void setScale(int scale) {
    }

    public void setFlag(boolean flag) {
    }

    public void setStrength(int strength) {
    }

    public void setRadius(int radius) {
    }

    public void setThreshold(int threshold) {
    }
}
