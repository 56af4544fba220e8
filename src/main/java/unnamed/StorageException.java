package unnamed;

/** An entry of an archive could not be written; the cause says why. */
public class StorageException extends RuntimeException {

    /**
     * Unchecked, so it passes through code that cannot throw checked exceptions. The message is
     * taken from the cause.
     */
    public StorageException(Throwable cause) {
        super(cause);
    }
}
