package unnamed;

/**
 * How a run of a processing step ended (an OpenCL kernel, a projection, a compile of the patches): successfully,
 * skipped, aborted, or the stage it failed at.
 */
public enum ResultStatus {
    /**
     * Declared order fixes ordinal(): SUCCESS is 0 and UNKNOWN is last.
     */
    SUCCESS,
    SKIPPED,
    ABORT,
    UNPREPARED,
    COMPILE_FAILED,
    CREATE_BUFFERS,
    DL_BUFFERS,
    OCL_KERNEL_ERROR,
    MASK,
    PROJECTION,
    EXCEPTION,
    UNKNOWN
}
