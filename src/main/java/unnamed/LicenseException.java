package unnamed;

/**
 * Thrown when a feature is used that the program's licence does not allow.
 */
public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LicenseException() {
        // The message is fixed and never says which feature was refused.
        super("This feature is not licensed");
    }
}
