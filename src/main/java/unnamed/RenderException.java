package unnamed;

/** A failure of a render step, with the status the render ends with. */
public class RenderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as given by the constructor, which may be null.
     */
    private final ResultStatus status;

    public RenderException(String message, ResultStatus status) {
        this(message, status, null);
    }

    public RenderException(String message, ResultStatus status, Throwable cause) {
        // cause may be null; the two-argument constructor passes none.
        super(message, cause);
        this.status = status;
    }

    public ResultStatus getStatus() {
        return status;
    }
}
