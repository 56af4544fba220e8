/*
 * Predefined kernel presets that KernelPreset's default resolve() matches by scale, offset and
 * flag; their setters ignore new values and their own resolve returns the constant itself.
 */
package unnamed;

/**
 * The predefined kernel presets of the effect settings panel.
 */
public enum KernelPresets implements KernelPreset {
    /**
     * resolve() scans these in declaration order; each differs from the others in scale and
     * offset, so at most one matches.
     */
    SMALL(25, 10, false),
    MEDIUM(50, 20, false),
    POWERFUL(100, 40, true);

    private final int scale;
    private final int offset;
    private final boolean flag;

    KernelPresets(int scale, int offset, boolean flag) {
        this.scale = scale;
        this.offset = offset;
        this.flag = flag;
    }

    @Override
    public int getScale() {
        return scale;
    }

    /** Predefined presets don't change. */
    @Override
    public void setScale(int scale) {
    }

    @Override
    public int getOffset() {
        return offset;
    }

    /** Predefined presets don't change. */
    @Override
    public void setOffset(int offset) {
    }

    @Override
    public boolean isFlag() {
        return flag;
    }

    /** Predefined presets don't change. */
    @Override
    public void setFlag(boolean flag) {
    }

    @Override
    public KernelPreset resolve() {
        return this;
    }

    @Override
    public String toString() {
        // The text shown is the translation looked up under the constant's name, such as SMALL.
        return Messages.translate(name());
    }
}
