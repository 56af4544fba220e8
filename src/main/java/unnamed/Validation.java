package unnamed;

/**
 * A check a window runs on what it shows before it trusts it.
 */
public abstract class Validation {

    /**
     * @return true when what is checked is valid
     */
    public abstract boolean validate();

    /**
     * Runs the checks given; empty slots are skipped.
     *
     * @param validations the checks
     * @return true when none of them failed
     */
    public static boolean process(Validation[] validations) {
        // A null array or one with only null slots counts as valid.
        boolean valid = true;
        if (validations != null) {
            for (Validation validation : validations) {
                // There is no early exit: every check runs, even after one has failed.
                if (validation != null && !validation.validate()) {
                    valid = false;
                }
            }
        }
        return valid;
    }
}
