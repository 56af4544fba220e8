/*
 * Holds the settings of one patch mode, starting from the defaults below. PatchManager.apply
 * stores a copy of each applied instance per mode, so later edits to the dialog's instance don't
 * reach what was applied. PatchManager.compile writes every field except the two colours as
 * key=value text, and PatchManager.getDistance reads the range.
 */
package core;

import java.awt.Color;

/**
 * The settings of one patch mode: the patch type (0 disabled, 1 patch, 2 high quality, 3 augment), two colours,
 * two values, offset, scale, range, level and brightness.
 */
public class PatchSettings {

    /**
     * Fixed at construction and used as the mode's key in PatchManager's map of applied settings.
     */
    private final DemoFeature feature;
    private byte mode;
    private Color primaryColor = new Color(255, 255, 255, 255);
    private Color secondaryColor = new Color(128, 128, 128, 255);
    private float primaryValue = 50.0f;
    private float secondaryValue = 0.5f;
    private float offset = 0.0f;
    private float scale = 1.0f;
    /**
     * PatchManager.getDistance uses this only when it is above 0; a range of 0 or less gives a
     * distance of 1.
     */
    private float range = 1.0f;
    private byte level = 1;
    /**
     * Stored as a signed byte, so callers passing 200 cast it to -56, and compile writes "-56".
     */
    private byte brightness = 64;

    /** The default settings of {@code feature}. */
    public PatchSettings(DemoFeature feature) {
        this.feature = feature;
    }

    /** A copy of {@code other}. */
    public PatchSettings(PatchSettings other) {
        // Chaining runs the field initialisers first, and the lines below then overwrite every
        // default. The colours are shared rather than copied, which is enough because
        // java.awt.Color cannot be changed.
        this(other.feature);
        this.mode = other.mode;
        this.primaryColor = other.primaryColor;
        this.secondaryColor = other.secondaryColor;
        this.primaryValue = other.primaryValue;
        this.secondaryValue = other.secondaryValue;
        this.offset = other.offset;
        this.scale = other.scale;
        this.range = other.range;
        this.level = other.level;
        this.brightness = other.brightness;
    }

    public DemoFeature getFeature() {
        return feature;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public Color getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(Color primaryColor) {
        this.primaryColor = primaryColor;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(Color secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public float getPrimaryValue() {
        return primaryValue;
    }

    public void setPrimaryValue(float primaryValue) {
        this.primaryValue = primaryValue;
    }

    public float getSecondaryValue() {
        return secondaryValue;
    }

    public void setSecondaryValue(float secondaryValue) {
        this.secondaryValue = secondaryValue;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public byte getLevel() {
        return level;
    }

    public void setLevel(byte level) {
        this.level = level;
    }

    public byte getBrightness() {
        return brightness;
    }

    public void setBrightness(byte brightness) {
        this.brightness = brightness;
    }
}
