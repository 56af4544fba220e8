package unnamed;

import java.util.Locale;

/**
 * The products of the program family that a licence can be for.
 */
public enum Product {
    MYSURVEYAPPLICATION,
    MYSURVEYADMIN,
    MYSURVEYPROJECT;

    /**
     * @return the product id a licence names (the constant's name in lower case)
     */
    public String getProductId() {
        // The root locale keeps the id the same whatever the default locale.
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * @return the name shown to the user
     */
    public String getDisplayName() {
        String id = name();
        // Only the first letter stays upper case: MYSURVEYADMIN shows as "Mysurveyadmin".
        return id.charAt(0) + id.substring(1).toLowerCase(Locale.ROOT);
    }
}
