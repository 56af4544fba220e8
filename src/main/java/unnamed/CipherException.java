package unnamed;

/**
 * Encryption or decryption by {@link CipherUtils} failed: its cause tells why (no such algorithm, a bad key or
 * padding, a file that can't be read or written). It is unchecked: {@code CipherUtils} lets it pass through
 * helpers that declare only the causes they handle.
 */
public class CipherException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Keeps the cause, so callers can tell failures apart through getCause().
     */
    public CipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
