package unnamed;

/**
 * How recording an entry ended ({@link ActionStatus#FILEOK} when the record was written), with its report.
 */
public class ProcessResult {

    /**
     * Null until set when made with the no-argument constructor.
     */
    private ActionStatus status;
    /**
     * Each result gets its own report, made with it and never replaced.
     */
    private final Report report = new Report();

    public ProcessResult() {
    }

    public ProcessResult(ActionStatus status) {
        this.status = status;
    }

    public ActionStatus getStatus() {
        return status;
    }

    public void setStatus(ActionStatus status) {
        this.status = status;
    }

    public Report getReport() {
        return report;
    }

    /** What is told about the outcome. */
    public static class Report {

        public void setMessage(String message) {
        }
    }
}
