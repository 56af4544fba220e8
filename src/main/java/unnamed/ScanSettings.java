package unnamed;

/**
 * The depth window of a scan that a shape search reads: when enabled, only the records whose depth lies between
 * the start and the end are kept.
 */
public class ScanSettings {

    private boolean enabled;
    private double start;
    private double end;

    public void configure(boolean enabled, double start, double end) {
        this.enabled = enabled;
        // The bounds are ordered, so reversed arguments still make a window: configure(true, 5, 2)
        // keeps depths 2 to 5.
        this.start = Math.min(start, end);
        this.end = Math.max(start, end);
    }

    /** @return whether the record lies in the window (always, while the window is off) */
    public boolean accepts(LineRecord record) {
        // Both ends are inclusive.
        return !enabled || (record.getZ() >= start && record.getZ() <= end);
    }
}
