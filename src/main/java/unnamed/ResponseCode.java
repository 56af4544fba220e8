package unnamed;

/**
 * The answer a record's exchange carries: it waits for validation, or it was validated.
 */
public enum ResponseCode {
    /**
     * Declared order fixes ordinal() and compareTo: Pending sorts before Validated.
     */
    Pending,
    Validated
}
