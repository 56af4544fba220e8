package unnamed;

/**
 * Which directions a record may take: incoming only, either, or outgoing (to be validated) only.
 */
public enum ValidationMode {
    /**
     * In order: incoming only, either way, outgoing only.
     */
    DEFAULT,
    VALIDATION,
    MANDATORYVALIDATION
}
