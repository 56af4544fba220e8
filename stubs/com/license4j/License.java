/*
 * Stand-in for the licence library com.license4j (not available to this build). It always refuses: no licence
 * validates with it and no activation completes.
 */
package com.license4j;

import java.util.Date;

/**
 * A licence as the library read it, with the result of its check. The stand-in reads no licence text
 * ({@link #getLicenseText()} is null) and never accepts or activates a licence.
 */
public class License {

    private final String text;
    private final ValidationStatus status;
    private final ActivationStatus activation;

    License(String text, ValidationStatus status) {
        this(text, status, ActivationStatus.ACTIVATION_REQUIRED);
    }

    License(String text, ValidationStatus status, ActivationStatus activation) {
        this.text = text;
        this.status = status;
        this.activation = activation;
    }

    /** @return the licence as the library keeps it (the text that was checked), or null when that was empty */
    public String getLicenseString() {
        return text == null || text.isEmpty() ? null : text;
    }

    /** @return the result of the check */
    public ValidationStatus getValidationStatus() {
        return status;
    }

    /** @return the content of the licence; null, the stand-in reads none */
    public LicenseText getLicenseText() {
        return null;
    }

    /** @return where the activation of the licence stands */
    public ActivationStatus getActivationStatus() {
        return activation;
    }

    /** @return true: a licence the stand-in read still needs its activation */
    public boolean isActivationRequired() {
        return activation != ActivationStatus.ACTIVATION_NOT_REQUIRED;
    }

    /** @return true when the activation completed (never with the stand-in) */
    public boolean isActivationCompleted() {
        return activation == ActivationStatus.ACTIVATION_COMPLETED;
    }

    /**
     * @param day the day to count from, or null for today
     * @return the days left to activate the licence: 0, no time is left with the stand-in
     */
    public int getLicenseActivationDaysRemaining(Date day) {
        return 0;
    }
}
