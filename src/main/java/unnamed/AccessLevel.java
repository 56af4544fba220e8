package unnamed;

/**
 * How the user may reach a field of a property page: change it, only read it, see it greyed out, or not see it.
 */
public enum AccessLevel {
    ENABLED,
    READ_ONLY,
    DISABLED,
    HIDDEN;

    /** @return true when the field is shown */
    public boolean isVisible() {
        return this != HIDDEN;
    }

    /** @return true when the user may change the field */
    public boolean isEditable() {
        // READ_ONLY and DISABLED fields are shown but cannot be changed; only ENABLED can be
        // changed.
        return this == ENABLED;
    }
}
