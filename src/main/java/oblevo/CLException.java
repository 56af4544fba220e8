package oblevo;

/** A failure of the OpenCL work: no device, or a buffer or kernel that can't be made. */
public class CLException extends RuntimeException {

    /**
     * Exceptions are serializable, and the fixed id keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    public CLException(String message) {
        super(message);
    }

    public CLException(String message, Throwable cause) {
        super(message, cause);
    }
}
