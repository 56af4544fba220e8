package unnamed;

/**
 * A status message of a scan job ({@link ScanTask}) posted through {@link TaskScheduler}: the phase the job is in,
 * its status, the seconds it has run, a detail line and the shape it concerns.
 */
public abstract class DetectionBase {

    /** The phases of a scan job. */
    public enum Phase {
        DETECT, PROPAG, TEXTURING
    }

    /** The status of a phase. */
    public enum Status {
        ONGOING, DONE_SUCCESS, DONE_FAIL
    }

    /**
     * Phase and status start null and detail too; describe must cope with messages where they were
     * never set.
     */
    protected Phase phase;
    protected Status status;
    /**
     * Starts at 0 until set by a subclass.
     */
    protected double elapsed;
    protected String detail;

    /**
     * The task is not kept here; a subclass keeps from it what it needs.
     */
    protected DetectionBase(ScanTask task) {
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /** @param state the shape the message concerns */
    public void setState(ActiveState state) {
    }

    /** @param withDetail whether the detail line is added */
    public abstract String describe(boolean withDetail);

    /** @return the kind of message (1 propagation, 2 probe, 3 detection) */
    public abstract int getKind();
}
