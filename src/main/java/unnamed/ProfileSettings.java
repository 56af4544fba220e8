package unnamed;

/**
 * The setting of the user profile kept with the options ({@link GameOptions}): a text value, empty when none is set.
 */
public class ProfileSettings {

    /** The profile's value. */
    public static String value = "";

    /**
     * Nothing needs an instance: the value is static and shared.
     */
    protected ProfileSettings() {
    }
}
