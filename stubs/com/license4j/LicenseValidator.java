/*
 * Stand-in for the licence library com.license4j (not available to this build). It always refuses: no licence
 * validates with it and no activation completes.
 */
package com.license4j;

/**
 * Checks and activates licences. This stand-in holds no check: every licence comes back invalid, every
 * activation fails.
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

    /**
     * Activates a licence through the licence server.
     *
     * @param licence the licence to activate
     * @return the licence, its activation {@link ActivationStatus#ACTIVATION_FAILED} (the stand-in reaches no server)
     */
    public static License autoActivate(License licence) {
        return new License(licence == null ? null : licence.getLicenseString(),
                licence == null ? ValidationStatus.LICENSE_INVALID : licence.getValidationStatus(),
                ActivationStatus.ACTIVATION_FAILED);
    }
}
