/*
 * Stand-in for the licence library com.license4j (not available to this build). It always refuses: no licence
 * validates with it.
 */
package com.license4j;

/**
 * Checks licences. This stand-in holds no check: every licence comes back invalid.
 */
public class LicenseValidator {

    /**
     * Checks a licence text.
     *
     * @param text      the licence text
     * @param key       the product's public key
     * @param productId the product id
     * @param user      the licensee's name to check, or null
     * @param company   the licensee's company to check, or null
     * @param machineId the id of this machine, or null
     * @return the licence with the result {@link ValidationStatus#LICENSE_INVALID}
     */
    public static License validate(String text, String key, String productId, String user, String company,
            String machineId) {
        return new License(text, ValidationStatus.LICENSE_INVALID);
    }
}
